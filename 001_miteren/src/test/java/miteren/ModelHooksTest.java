package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


import com.google.common.collect.ImmutableMap;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemModelMesher;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;
import net.minecraft.client.renderer.block.model.ModelBlock;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.client.model.ModelLoaderRegistry;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.LoaderException;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Model baking and lookup, as the patched ModelManager, BlockModelShapes, ItemModelMesher,
 * BlockModelRenderer and ForgeHooksClient call them, on the client thread with a real LWJGL
 * context (run under Xvfb): the stand-in resource pack of ModelBakeryTest reloaded, its models
 * looked up by state and item, a block model drawn.
 */
public class ModelHooksTest
{
	static ModelManager manager;
	static ModelBakeEvent baked;

	@BeforeClass
	public static void reload() throws Exception
	{
		TextureAtlasTest.createContext();
		ModelBakeryTest.pack();
		manager = new ModelManager(Minecraft.func_71410_x().func_147117_R());
		RenderHooks.registerItemModel(null, ModelBakeryTest.gem, 0, new ModelResourceLocation("test:gem#inventory"));
		MinecraftForge.EVENT_BUS.register(new BakeListener());
		RenderHooks.bakeModels(manager, ModelBakeryTest.RESOURCES);
	}

	public static class BakeListener
	{
		@SubscribeEvent
		public void onBake(ModelBakeEvent event)
		{
			baked = event;
		}
	}

	@AfterClass
	public static void destroy() throws Exception
	{
		TextureAtlasTest.destroy();
	}

	static IBakedModel model(IBlockState state)
	{
		return RenderHooks.getBlockStateModel(manager.func_174954_c(), state);
	}

	@Test
	public void reloadLookupAndDraw() throws Exception
	{
		IBakedModel missing = manager.func_174951_a(), stone = model(ModelBakeryTest.stone.func_176223_P());
		assertTrue(ModelBakeryTest.textured(stone.func_188616_a(null, EnumFacing.UP, 0L).get(0), "test:blocks/stone"));
		IBlockState lying = ModelBakeryTest.log.func_176194_O().func_177619_a().get(2);
		assertTrue(ModelBakeryTest.textured(model(lying).func_188616_a(lying, EnumFacing.NORTH, 0L).get(0), "test:blocks/log_top"));
		assertSame(missing, model(ModelBakeryTest.nothing.func_176223_P()));
		assertNotSame(missing, stone);
		// items by their registered location, an unregistered metadata the missing model
		IBakedModel gem = RenderHooks.getItemBakedModelByMeta(null, ModelBakeryTest.gem, 0);
		assertTrue(ModelBakeryTest.textured(gem.func_188616_a(null, EnumFacing.UP, 0L).get(0), "test:items/gem"));
		assertSame(missing, RenderHooks.getItemBakedModelByMeta(null, ModelBakeryTest.gem, 1));
		// the event's registry answers from the same table
		assertSame(stone, baked.getModelRegistry().func_82594_a(new ModelResourceLocation("test:stone#normal")));
		assertSame(stone, RenderHooks.getBakedModel(manager, new ModelResourceLocation("test:stone")));

		TextureAtlasTest.onClientThread(() -> {
			GL11.glViewport(0, 0, 64, 64);
			GL11.glMatrixMode(GL11.GL_PROJECTION);
			GL11.glLoadIdentity();
			GL11.glOrtho(0, 1, 0, 1, -2, 2);
			GL11.glMatrixMode(GL11.GL_MODELVIEW);
			GL11.glLoadIdentity();
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glDisable(GL11.GL_DEPTH_TEST);
			GL11.glClearColor(0, 0, 0, 1);
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
			RenderHooks.renderBlockModel(ModelBakeryTest.stone.func_176223_P(), stone, 0.5F, 1.0F, 1.0F, 1.0F);
			// the first quad written (down, at y = 0) in half grey
			IntBuffer written = RenderConstants.shaderCache.intBuffer;
			assertEquals(0.0F, Float.intBitsToFloat(written.get(1)), 0.0F);
			assertEquals(1.0F, Float.intBitsToFloat(written.get(2)), 0.0F);
			assertEquals(ClientHooks.toVertexColor(0xFF7F7F7F), written.get(3));
			ByteBuffer pixel = BufferUtils.createByteBuffer(4);
			GL11.glReadPixels(32, 32, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
			assertEquals(127, pixel.get(0) & 0xFF, 1);
			assertEquals(127, pixel.get(2) & 0xFF, 1);
			// an item model in white through its packed quads
			RenderHooks.renderItemModel(null, gem, -1, null);
			assertEquals(-1, written.get(3));
			// the item's gui transform goes onto the matrix stack
			GL11.glLoadIdentity();
			assertSame(gem, RenderHooks.applyCameraTransform(gem, TransformType.GUI, false));
			java.nio.FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
			GL11.glGetFloat(GL11.GL_MODELVIEW_MATRIX, matrix);
			assertEquals(0.5F, matrix.get(13), 1e-6F);
			assertEquals(-0.5F, matrix.get(2), 1e-6F);
			return null;
		});
	}

	/** Forge's model lookup: files by name (with or without "models/"), retextured, a missing one an error. */
	@Test
	public void modelLookup()
	{
		IModel stone = RenderHooks.getModel(new ResourceLocation("test:models/block/stone"));
		assertSame(stone, RenderHooks.getModelWithFallback(new ResourceLocation("test:block/stone")));
		IModel dirt = stone.retexture(ImmutableMap.of("all", "test:blocks/dirt"));
		IBakedModel baked = dirt.bake(dirt.getDefaultState(), BakedItemModel.ITEM_VERTEX_FORMAT, ModelLoader.defaultTextureGetter());
		assertTrue(ModelBakeryTest.textured(baked.func_188616_a(null, EnumFacing.UP, 0L).get(0), "test:blocks/dirt"));
		assertTrue(stone.getTextures().contains(new ResourceLocation("test:blocks/stone")));
		try
		{
			RenderHooks.getModelWithFallback(new ResourceLocation("test:block/none"));
			fail();
		}
		catch (LoaderException expected)
		{
		}
	}

	/** Runs inside the launcher's loader, against the game classes it patched. */
	public static class Job implements Callable<List<Object>>
	{
		@Override
		public List<Object> call() throws Exception
		{
			List<Object> out = new ArrayList<Object>();
			ModelBakeryTest.pack();
			// The atlas's stitch is patched in here too: its sprites are placed side by side.
			TextureMap atlas = Minecraft.func_71410_x().field_147128_au = new TextureMap("textures")
			{
				@Override
				public void func_110571_b(IResourceManager resources)
				{
					int x = 0;
					for (String name : field_110574_e.keySet())
					{
						TextureAtlasSprite sprite = new TextureAtlasSprite(name)
						{
							{
								field_130223_c = field_130224_d = 16;
							}
						};
						sprite.func_110971_a(16 * field_110574_e.size(), 16, x, 0, false);
						field_94252_e.put(name, sprite);
						x += 16;
					}
				}
			};
			ModelManager manager = new ModelManager(atlas);
			ItemModelMesher mesher = new ItemModelMesher();
			mesher.func_178086_a(ModelBakeryTest.gem, 0, new ModelResourceLocation("test:gem#inventory"));
			manager.func_110549_a(ModelBakeryTest.RESOURCES);
			IBakedModel missing = manager.func_174951_a(), stone = manager.func_174954_c().func_178125_b(ModelBakeryTest.stone.func_176223_P());
			IBlockState lying = ModelBakeryTest.log.func_176194_O().func_177619_a().get(2);
			out.add(ModelBakeryTest.textured(stone.func_188616_a(null, EnumFacing.UP, 0L).get(0), "test:blocks/stone"));
			out.add(ModelBakeryTest.textured(manager.func_174954_c().func_178125_b(lying).func_188616_a(lying, EnumFacing.NORTH, 0L).get(0), "test:blocks/log_top"));
			out.add(manager.func_174954_c().func_178125_b(ModelBakeryTest.nothing.func_176223_P()) == missing);
			out.add(manager.func_174953_a(new ModelResourceLocation("test:stone#normal")) == stone);
			IBakedModel gem = mesher.func_178087_a(ModelBakeryTest.gem, 0);
			out.add(ModelBakeryTest.textured(gem.func_188616_a(null, EnumFacing.UP, 0L).get(0), "test:items/gem"));
			out.add(mesher.func_178087_a(ModelBakeryTest.gem, 1) == missing);
			// Forge's wrapper of a game model file keeps the core's model of that file
			ModelBlock block = new ModelBlock();
			block.field_178317_b = "test:block/stone";
			ModelLoader loader = new ModelLoader(ModelBakeryTest.RESOURCES, atlas, manager.func_174954_c());
			Object wrapper = loader.new VanillaModelWrapper(new ResourceLocation("test:models/block/stone"), block, false, null);
			out.add(((IModel) wrapper.getClass().getField("fcp").get(wrapper)).getDependencies());
			// Forge's registry finds the file through the core
			out.add(ModelLoaderRegistry.getModel(new ResourceLocation("test:models/block/stone")).getTextures());
			// the item drawn in the GUI by the game's item renderer gets the core's GUI transform
			Method gui = RenderItem.class.getDeclaredMethod("func_191962_a", ItemStack.class, int.class, int.class, IBakedModel.class);
			gui.setAccessible(true);
			gui.invoke(new RenderItem(), new ItemStack(ModelBakeryTest.gem, 1, 0), 0, 0, gem);
			FloatBuffer matrix = BufferUtils.createFloatBuffer(16);
			GL11Recorder.getFloatv(GL11.GL_MODELVIEW_MATRIX, matrix);
			out.add(matrix.get(13) + " " + matrix.get(2));
			return out;
		}
	}

	/** The patched ModelManager, BlockModelShapes, ItemModelMesher, RenderItem and Forge's model wrapper and registry reach the hooks. */
	@Test
	public void patchedGameClassesReachTheHooks() throws Exception
	{
		assertEquals("[true, true, true, true, true, true, [test:block/cube_all], [test:blocks/stone], 0.5 -0.5]", PatchTableTest.runInLaunchersLoader(Job.class).toString());
	}
}
