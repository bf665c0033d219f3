/*
 * Builds, once at class load, the array of every TransformType except NONE, plus index and size
 * constants derived from it. The index constants subtract 1 from each ordinal, which lines up with
 * positions in transformTypes as long as NONE is the first constant. The assertion checks only
 * that exactly one entry was skipped.
 */
package miteren;

import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;

public class TransformIndices {
   static final boolean assertionsDisabled = !TransformIndices.class.desiredAssertionStatus();
   public static final TransformType[] transformTypes;
   public static final int thirdPersonLeftIndex;
   public static final int thirdPersonRightIndex;
   public static final int firstPersonLeftIndex;
   public static final int firstPersonRightIndex;
   public static final int itemDataSize;
   public static final int transformDataSize;

   static {
      TransformType[] values = TransformType.values();
      TransformType[] arr = new TransformType[values.length - 1];
      int index = 0;
      TransformType[] source = values;
      int count = values.length;

      for(int j = 0; j < count; ++j) {
         TransformType item;
         if ((item = source[j]) != TransformType.NONE) {
            arr[index++] = item;
         }
      }

      if (!assertionsDisabled && index != arr.length) {
         throw new AssertionError();
      } else {
         transformTypes = arr;
         thirdPersonLeftIndex = TransformType.THIRD_PERSON_LEFT_HAND.ordinal() - 1;
         thirdPersonRightIndex = TransformType.THIRD_PERSON_RIGHT_HAND.ordinal() - 1;
         firstPersonLeftIndex = TransformType.FIRST_PERSON_LEFT_HAND.ordinal() - 1;
         firstPersonRightIndex = TransformType.FIRST_PERSON_RIGHT_HAND.ordinal() - 1;
         // Example with 8 non-NONE types: + binds tighter than <<, so itemDataSize = 1 + ((8 + 1)
         // << 2) * 3 = 1 + 36 * 3 = 109, and transformDataSize = 1 + 8 * 9 = 73.
         itemDataSize = 1 + (transformTypes.length + 1 << 2) * 3;
         transformDataSize = 1 + transformTypes.length * 3 * 3;
      }
   }
}
