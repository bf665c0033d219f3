/*
 * Model state that maps a model part to a transformation built from the packed matrixData. A
 * camera transform type with its bit set in enabledMask gets its own transform. An absent part, or
 * any type other than NONE when enabledMask is empty, gets the default one from defaultMask. Other
 * parts yield Optional.empty(), and where a build returns null, identity is used.
 */
package miteren;

import java.nio.DoubleBuffer;
import java.util.Optional;

import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraftforge.common.model.IModelPart;
import net.minecraftforge.common.model.IModelState;
import net.minecraftforge.common.model.TRSRTransformation;

final class TransformState implements IModelState {
  public final Optional apply(Optional part) {
    boolean invalid = !part.isPresent();
    if (!invalid) {
      IModelPart modelPart = (IModelPart)part.get();
      if (modelPart instanceof ItemCameraTransforms.TransformType) {
        ItemCameraTransforms.TransformType type = (ItemCameraTransforms.TransformType)modelPart;
        if (type != ItemCameraTransforms.TransformType.NONE) {
          if (this.enabledMask == 0) {
            invalid = true;
          } else {
            // Types after NONE map to bits counting from 0: ordinal 3 tests bit 2 of enabledMask
            // and bits 8 to 11 of matrixData[0].
            int ordinal = type.ordinal() - 1;
            if ((this.enabledMask & 1 << ordinal) != 0) {
              if ((this.matrixData[0] & 15 << (ordinal << 2)) != 0) {
                DoubleBuffer buffer = ClientHooks.buildTransform(this.matrixData, type, false, null, null, null);
                if (buffer != null)
                  return Optional.of(ClientHooks.toTransformation(buffer)); 
              } 
              return Optional.of(TRSRTransformation.identity());
            } 
          } 
        } 
      } 
    } 
    // Here invalid is false only when the type's bit is clear, the type is NONE or the part is not
    // a camera transform type.
    if (invalid) {
      if (this.defaultMask != 0) {
        DoubleBuffer matrix = ClientHooks.buildTransform(this.matrixData, ClientHooks.defaultType(this.matrixData[0], (byte)0), this.defaultMask, false, null, null, null);
        if (matrix != null)
          return Optional.of(ClientHooks.toTransformation(matrix)); 
      }  
      return Optional.of(TRSRTransformation.identity());
    }
    return Optional.empty();
  }
  
  private byte defaultMask;
  
  private int[] matrixData;
  
  public TransformState(byte enabledMask, byte defaultMask, int[] matrixData) {
    // matrixData is prepared by ClientHooks before it is stored.
    ClientHooks.prepare(matrixData, defaultMask, false, false);
    this.enabledMask = enabledMask;
    this.defaultMask = defaultMask;
    this.matrixData = matrixData;
  }
  
  private byte enabledMask;
}
