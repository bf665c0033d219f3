/*
 * Looks up reflective handles into the model bakery and the model manager once, when the class is
 * first loaded, and keeps them in static final fields for other code to use. All of the lookups
 * run in the static initializer through MiscUtil helpers.
 */
package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelBakery;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.util.ResourceLocation;

/**
 * Reflection handles for the model bakery and manager
 */

public class BakeryReflection
{
	public static final Set<ResourceLocation> builtinTextures;
	
	static final boolean $assertionsOff = !BakeryReflection.class.desiredAssertionStatus();
	
	public static final Map customVariants;
	
	public static final Field bakedModelField;
	
	public static final Method initVariantNamesMethod;
	
	
	static
	{
		final Class modelBakery = ModelBakery.class;
		
		// Reads the static field field_177602_b of ModelBakery by that name.
		builtinTextures = (Set)MiscUtil.readStaticField(modelBakery, "field_177602_b");
				
		// Finds this field by its declared type, IBakedModel, not by a field name.
		bakedModelField = MiscUtil.findFieldOfType(ModelManager.class, IBakedModel.class);
		
		// Matches initVariantNames by its single Map parameter.
		initVariantNamesMethod = MiscUtil.findMethod(ModelBakery.class, "initVariantNames", new Class[]{Map.class});
		customVariants = (Map)MiscUtil.readStaticField(ModelBakery.class, "customVariantNames");
	}
}
