// Stand-in for the host game's Team (the game cannot be had).
package net.minecraft.scoreboard;

/**
 * Stand-in for the host game's Team: only its collision rule.
 */
public abstract class Team {
	public abstract Team.CollisionRule func_186681_k();

	public static enum CollisionRule {
		ALWAYS, NEVER, HIDE_FOR_OTHER_TEAMS, HIDE_FOR_OWN_TEAM;
	}
}
