/*
 * Runs the parent layer build, then moves its result through MiscUtil.transferLayer into a fresh
 * ChunkLayerBuilder with a null label, and finishes the layer with that builder.
 */
package miteren;

final class ChunkCacheLayer extends ChunkLayerBuilder
{
    public ChunkCacheLayer(Label label)
    {
        super(label);
    }

    public final void buildLayer(int i, int j, MemberInfo4 memberinfo, ConstantPool constantpool)
    {
        super.buildLayer(i, j, memberinfo, constantpool);
        ChunkLayerBuilder chunklayerbuilder = new ChunkLayerBuilder(null);
        MiscUtil.transferLayer(this, constantpool, chunklayerbuilder, 0);
        MiscUtil.finishLayer(this, chunklayerbuilder);
    }
}
