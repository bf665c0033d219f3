package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.DoubleBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.item.Item;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The model bakery behind the model hooks, over a stand-in resource pack in the test
 * resources (assets/test): block-state variants with rotations and weights, models with parents,
 * an item model with display transforms, and a block without a block-state file.
 */
public class ModelBakeryTest
{
	/** The log's axis, as the game's axis property names it. */
	static final IProperty<String> AXIS = new IProperty<String>()
	{
		public String func_177701_a()
		{
			return "axis";
		}

		public Collection<String> func_177700_c()
		{
			return Arrays.asList("x", "y", "z");
		}

		public String func_177702_a(String value)
		{
			return value;
		}

		public Class<String> func_177699_b()
		{
			return String.class;
		}
	};

	static Block stone, log, dirt, nothing;
	static Item gem = new Item();

	/** The stand-in resource manager: files of the test resources under assets/. */
	static final IResourceManager RESOURCES = location -> {
		final String path = "/assets/" + location.func_110624_b() + "/" + location.func_110623_a();
		final InputStream in = ModelBakeryTest.class.getResourceAsStream(path);
		if (in == null)
			throw new FileNotFoundException(path);
		return new IResource()
		{
			public ResourceLocation func_177241_a()
			{
				return location;
			}

			public InputStream func_110527_b()
			{
				return in;
			}

			public boolean func_110528_c()
			{
				return false;
			}

			public <T extends IMetadataSection> T func_110526_a(String section)
			{
				return null;
			}

			public String func_177240_d()
			{
				return "test";
			}

			public void close() throws IOException
			{
				in.close();
			}
		};
	};

	/** The game as far as the bakery reads it: blocks, Forge's item variant names, resources. */
	@BeforeClass
	public static void pack()
	{
		if (stone != null)
			return;
		new Minecraft().field_110451_am = RESOURCES;
		stone = register(1, "test:stone", new Block(Material.field_151586_h));
		dirt = register(2, "test:dirt", new Block(Material.field_151586_h));
		nothing = register(3, "test:nothing", new Block(Material.field_151586_h));
		log = register(4, "test:log", new Block(Material.field_151586_h)
		{
			@Override
			protected BlockStateContainer func_180661_e()
			{
				return new BlockStateContainer(this, AXIS);
			}
		});
		BakeryReflection.customVariants.put(gem, new HashSet<>(Arrays.asList("test:gem", "test:wand")));
	}

	static Block register(int id, String name, Block block)
	{
		Block.field_149771_c.func_177775_a(id, new ResourceLocation(name), block);
		return block;
	}

	/** The keys collected, their states and textures, baked as bakeModels bakes them. */
	static Map<String, ModelFormat> collect(ModelBakeContext ctx, MapHolder states, Set<String> textures)
	{
		ClientHooks.resetState();
		Map<String, ModelFormat> models = new ArrayHashMap();
		ClientHooks.collectModels(ctx, models, states, textures);
		ClientHooks.collectAliases(ctx, models, new MapHolder(), textures);
		Minecraft.func_71410_x().func_147117_R().func_174943_a(RESOURCES, new TextureSetPopulator(textures));
		return models;
	}

	static TextureAtlasSprite sprite(String name)
	{
		return Minecraft.func_71410_x().func_147117_R().func_110572_b(name);
	}

	/** Whether the quad's texture coordinates lie in the sprite. */
	static boolean textured(BakedQuad quad, String sprite)
	{
		TextureAtlasSprite s = sprite(sprite);
		float u = Float.intBitsToFloat(quad.func_178209_a()[4]);
		return s.func_94209_e() <= u && u <= s.func_94212_f();
	}

	static IBakedModel bake(ModelBakeContext ctx, Map<String, ModelFormat> models, String key, IBakedModel missing)
	{
		return ClientHooks.bakeEntry(ctx, key, models.get(key), ClientHooks.toResourcePath(key), missing);
	}

	@Test
	public void parentsAndVariants()
	{
		ModelBakeContext ctx = new ModelBakeContext();
		MapHolder states = new MapHolder();
		Set<String> textures = new HashSet<>();
		Map<String, ModelFormat> models = collect(ctx, states, textures);
		assertEquals(ModelFormat.BLOCKSTATE, models.get("test:log#axis=z"));
		assertEquals(ModelFormat.PLAIN, models.get("test:gem#inventory"));
		assertEquals(Arrays.asList(log.func_176194_O().func_177619_a().get(2)), MiscUtil.lookupList(states, "test:log#axis=z"));
		// textures named through two parents' variables
		assertTrue(textures.containsAll(Arrays.asList("test:blocks/stone", "test:blocks/log", "test:blocks/log_top", "test:items/gem", "test:items/wand")));

		IBakedModel stoneModel = bake(ctx, models, "test:stone#normal", null);
		for (EnumFacing face : EnumFacing.values())
		{
			List<BakedQuad> quads = stoneModel.func_188616_a(null, face, 0L);
			assertEquals(1, quads.size());
			assertTrue(textured(quads.get(0), "test:blocks/stone"));
		}
		assertSame(sprite("test:blocks/stone"), stoneModel.func_177554_e());
		// builtin/generated: the layer on a front and a back face, tinted by its layer
		List<BakedQuad> wand = bake(ctx, models, "test:wand#inventory", null).func_188616_a(null, null, 0L);
		assertEquals(2, wand.size());
		assertTrue(textured(wand.get(0), "test:items/wand"));
		assertEquals(0, wand.get(1).func_178211_c());
		// the log's end is up and down upright, north and south turned on its side (x 90)
		IBakedModel upright = bake(ctx, models, "test:log#axis=y", null), lying = bake(ctx, models, "test:log#axis=z", null);
		assertTrue(textured(upright.func_188616_a(null, EnumFacing.UP, 0L).get(0), "test:blocks/log_top"));
		assertTrue(textured(lying.func_188616_a(null, EnumFacing.NORTH, 0L).get(0), "test:blocks/log_top"));
		assertTrue(textured(lying.func_188616_a(null, EnumFacing.UP, 0L).get(0), "test:blocks/log"));
		// turned about the block's centre: the north face lies at z = 0
		int[] north = lying.func_188616_a(null, EnumFacing.NORTH, 0L).get(0).func_178209_a();
		for (int v = 0; v < 4; v++)
			assertEquals(0.0F, Float.intBitsToFloat(north[v * 6 + 2]), 1e-6F);
	}

	@Test
	public void missingModels() throws IOException
	{
		ModelBakeContext ctx = new ModelBakeContext();
		Map<String, ModelFormat> models = collect(ctx, new MapHolder(), new HashSet<>());
		assertEquals(ModelFormat.MISSING, models.get("test:nothing#normal"));
		IBakedModel missing = ClientHooks.bakeHolder(ClientHooks.compileVariant(ModelFormat.BLOCKSTATE, Arrays.asList("minecraft:builtin/missing"), null), "missing", ctx);
		assertSame(missing, bake(ctx, models, "test:nothing#normal", missing));
		// the missing model is the game's cube on the missing sprite
		assertSame(Minecraft.func_71410_x().func_147117_R().func_174944_f(), missing.func_177554_e());
		assertEquals(1, missing.func_188616_a(null, EnumFacing.DOWN, 0L).size());
		// an unknown model file and an unregistered location
		assertNull(ClientHooks.findModel("test:block/none"));
		BakedModelHooks.currentModel = missing;
		assertSame(missing, ClientHooks.getBakedByName("test:none#normal", true));
		ClientHooks.registerModel("test:stone#normal", bake(ctx, models, "test:stone#normal", missing));
		assertNotSame(missing, ClientHooks.getBakedByName("test:stone", true));
	}

	@Test
	public void seedChoice()
	{
		ModelBakeContext ctx = new ModelBakeContext();
		Map<String, ModelFormat> models = collect(ctx, new MapHolder(), new HashSet<>());
		IBakedModel dirtModel = bake(ctx, models, "test:dirt#normal", null);
		assertEquals(CompositeBakedModel.class, dirtModel.getClass());
		// weights 1 and 3: of four consecutive seeds (bits 16 up), one picks dirt, three dirt_alt
		int plain = 0;
		for (long seed = 0; seed < 4; seed++)
			if (textured(dirtModel.func_188616_a(null, EnumFacing.UP, seed << 16).get(0), "test:blocks/dirt"))
				plain++;
			else
				assertTrue(textured(dirtModel.func_188616_a(null, EnumFacing.UP, seed << 16).get(0), "test:blocks/dirt_alt"));
		assertEquals(1, plain);
	}

	@Test
	public void cameraTransforms()
	{
		ModelBakeContext ctx = new ModelBakeContext();
		Map<String, ModelFormat> models = collect(ctx, new MapHolder(), new HashSet<>());
		BakedItemModel gemModel = (BakedItemModel) bake(ctx, models, "test:gem#inventory", null);
		// gui: translated up half a block, turned 90 degrees about y, half size
		assertEquals(90.0F, gemModel.func_177552_f().func_181688_b(TransformType.GUI).field_178364_b.y, 1e-4F);
		Matrix4f gui = (Matrix4f) gemModel.handlePerspective(TransformType.GUI).getRight();
		Vector3f x = new Vector3f(1, 0, 0);
		gui.transform(x);
		assertEquals(new Vector3f(0, 0, -0.5F).toString(), round(x).toString());
		assertEquals(0.5F, gui.m13, 1e-6F);
		// the left hand mirrors x
		DoubleBuffer left = ClientHooks.buildTransform(gemModel.transformData, TransformType.GUI, true, null, null, null);
		assertEquals(-gui.m02, left.get(8), 1e-6);
		assertEquals(gui.m13, left.get(13), 1e-6);
		// no data for a type keeps the identity
		assertNull(ClientHooks.buildTransform(gemModel.transformData, TransformType.HEAD, false, null, null, null));
		Matrix4f head = (Matrix4f) gemModel.handlePerspective(TransformType.HEAD).getRight();
		assertTrue(head.epsilonEquals(new Matrix4f(new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 }), 0));
	}

	static Vector3f round(Vector3f v)
	{
		return new Vector3f(Math.round(v.x * 1e4F) / 1e4F + 0.0F, Math.round(v.y * 1e4F) / 1e4F + 0.0F, Math.round(v.z * 1e4F) / 1e4F + 0.0F);
	}
}
