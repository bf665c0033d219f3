// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderWorldLastEvent extends Event {
}
