package miteren;

/**
 * Computes a frame for each instruction of a method, then derives the maximum stack and local
 * sizes from those frames.
 */
public final class FrameComputer {

    public static final Object[] EMPTY_LOCALS = new Object[0];
    public FrameState[] frames;
    public int[] frameIndices;
    public int maxStack;
    private int maxLocals;
    
    public FrameComputer(MethodNode method, String owner) {
        // There is one slot per instruction. Slot 0 is seeded from the method's access, owner,
        // name and descriptor, so an empty instruction list throws here.
        this.frames = new FrameState[FcUtils.listSize(method.instructions)];
        this.frames[0] = MiscUtil.newFrame(method.access, owner, method.name, method.desc);
        
        MiscUtil.analyze(this, method);

        int stackSize = 0;
        int localsSize = 0;
        FrameState[] frames;
        int length = (frames = this.frames).length;

        // Null frames are skipped. Example: stack lengths 2, null and 5 give a maxStack of 5.
        for(int i = 0; i < length; ++i) {
            FrameState frame;
            if((frame = frames[i]) != null) {
                if(frame.stack.length > stackSize) {
                    stackSize = frame.stack.length;
                }

                if(frame.locals.length > localsSize) {
                    localsSize = frame.locals.length;
                }
            }
        }

        this.maxStack = stackSize;
        this.maxLocals = localsSize;
    }
}
