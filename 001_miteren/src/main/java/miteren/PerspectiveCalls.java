package miteren;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;

@RuntimeMarker
public class PerspectiveCalls {

   /**
    * gluPerspective's matrix, multiplied in through the recorder like any glMultMatrix, so the
    * shadow matrix follows and no GL call is made on the calling thread.
    */
   public static void setPerspective(float fovy, float aspect, float zNear, float zFar) {
      double radians = Math.toRadians(fovy / 2);
      double deltaZ = zFar - zNear;
      double sine = Math.sin(radians);
      if (deltaZ == 0 || sine == 0 || aspect == 0) {
         return;
      }
      float cotangent = (float)(Math.cos(radians) / sine);
      FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
      matrix.put(new float[] {
            cotangent / aspect, 0, 0, 0,
            0, cotangent, 0, 0,
            0, 0, (float)(-(zFar + zNear) / deltaZ), -1,
            0, 0, (float)(-2 * zNear * zFar / deltaZ), 0});
      matrix.flip();
      GL11Recorder.multMatrixf(matrix);
   }
}
