/*
 * Exposes OpenAL 1.0 operations as static methods. Each one forwards its arguments unchanged to
 * exactly one LWJGL AL10 call and returns that call's result, if it has one. Buffers and sources
 * are named by the integers OpenAL generates: callers create them, fill and queue buffers on a
 * source, play, stop and finally delete them. No state is kept in this class, so the order of
 * calls is entirely up to the caller.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.openal.AL10;

@NativeBound
public class AlWrapper {
  /**
   * The IntBuffer variants act on every name between the buffer's position and limit, so one call
   * can generate, delete, queue or unqueue several buffers or sources at once.
   */
  public static void genBuffers(IntBuffer buffers) {
    AL10.alGenBuffers(buffers);
  }

  public static void deleteBuffers(IntBuffer buffers) {
    AL10.alDeleteBuffers(buffers);
  }

  public static void queueBuffers(int sourceId, IntBuffer buffers) {
    AL10.alSourceQueueBuffers(sourceId, buffers);
  }

  /**
   * Unqueued buffer names are written back into the given IntBuffer; OpenAL only lets a source
   * give up buffers it has already processed.
   */
  public static void unqueueBuffers(int sourceId, IntBuffer buffers) {
    AL10.alSourceUnqueueBuffers(sourceId, buffers);
  }

  public static void setBufferData(int bufferId, int sampleFormat, ByteBuffer data, int sampleRate) {
    AL10.alBufferData(bufferId, sampleFormat, data, sampleRate);
  }

  public static void queueBuffer(int sourceId, int bufferId) {
    AL10.alSourceQueueBuffers(sourceId, bufferId);
  }

  public static void deleteBuffer(int bufferId) {
    AL10.alDeleteBuffers(bufferId);
  }

  public static int createBuffer() {
    return AL10.alGenBuffers();
  }

  public static int getBufferInt(int bufferId, int param) {
    return AL10.alGetBufferi(bufferId, param);
  }

  public static void genSources(IntBuffer sources) {
    AL10.alGenSources(sources);
  }

  public static void stopSources(IntBuffer sources) {
    AL10.alSourceStop(sources);
  }

  public static void deleteSources(IntBuffer sources) {
    AL10.alDeleteSources(sources);
  }

  public static int getSourceInt(int sourceId, int param) {
    return AL10.alGetSourcei(sourceId, param);
  }

  public static void setSource3f(int sourceId, int param, float x, float y, float z) {
    AL10.alSource3f(sourceId, param, x, y, z);
  }

  public static void setSourceFloat(int sourceId, int param, float value) {
    AL10.alSourcef(sourceId, param, value);
  }

  public static void setSourceFloats(int sourceId, int param, FloatBuffer values) {
    AL10.alSource(sourceId, param, values);
  }

  public static void setSourceInt(int sourceId, int param, int value) {
    AL10.alSourcei(sourceId, param, value);
  }

  public static void pauseSource(int sourceId) {
    AL10.alSourcePause(sourceId);
  }

  public static void playSource(int sourceId) {
    AL10.alSourcePlay(sourceId);
  }

  public static void setDopplerFactor(float value) {
    AL10.alDopplerFactor(value);
  }

  public static void setDopplerVelocity(float value) {
    AL10.alDopplerVelocity(value);
  }

  public static void setListenerFloats(int listener, FloatBuffer values) {
    AL10.alListener(listener, values);
  }

  public static void setListenerFloat(int param, float value) {
    AL10.alListenerf(param, value);
  }

  /**
   * Returns a single newly generated source name, to be freed later with deleteSource.
   */
  public static int createSource() {
    return AL10.alGenSources();
  }

  public static boolean isBuffer(int object) {
    return AL10.alIsBuffer(object);
  }

  public static void stopSource(int sourceId) {
    AL10.alSourceStop(sourceId);
  }

  /**
   * Returns the oldest pending AL error and clears it, or AL_NO_ERROR when nothing is pending.
   */
  public static int getError() {
    return AL10.alGetError();
  }

  public static void deleteSource(int sourceId) {
    AL10.alDeleteSources(sourceId);
  }

  public static String getString(int tag) {
    return AL10.alGetString(tag);
  }
}
