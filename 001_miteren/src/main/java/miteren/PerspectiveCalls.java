package miteren;

import org.lwjgl.util.glu.Project;

@RuntimeMarker
public class PerspectiveCalls {

   public static void setPerspective(float fovy, float aspect, float zNear, float zFar) {
      // Runs directly on the calling thread and is not queued.
      Project.gluPerspective(fovy, aspect, zNear, zFar);
   }
}
