/*
 * Instruction node for a stack map frame, with locals and stack kept as lists. The constructor
 * stores only the parts that the given frame type uses, and accept passes exactly those parts back
 * to visitFrame; clone copies the lists and remaps labels.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FrameNode extends Insn {
  @Override
  public final void accept(MethodVisitor visitor) {
    // Type 1 sends no stack, type 2 sends only the local count, type 3 sends no counts, and type 4
    // sends a single stack entry.
    switch (this.frameType) {
      case -1:
      case 0:
        visitor.visitFrame(this.frameType, this.localsList.size(), FcUtils.toArray(this.localsList), this.stackList.size(), FcUtils.toArray(this.stackList));
        return;
      case 1:
        visitor.visitFrame(this.frameType, this.localsList.size(), FcUtils.toArray(this.localsList), 0, null);
        return;
      case 2:
        visitor.visitFrame(this.frameType, this.localsList.size(), null, 0, null);
        return;
      case 3:
        visitor.visitFrame(this.frameType, 0, null, 0, null);
        return;
      case 4:
        visitor.visitFrame(this.frameType, 0, null, 1, FcUtils.toArray(this.stackList));
        return;
    } 
    // An unknown frame type fails here, just as it does in the constructor.
    throw new IllegalArgumentException();
  }
  
  public FrameNode() {
    // Leaves frameType at 0 and both lists null; clone fills them in afterwards.
    super(-1);
  }
  
  public FrameNode(int type, int localsSize, Object[] locals, int stackSize, Object[] stack) {
    super(-1);
    this.frameType = type;
    switch (type) {
      case -1:
      case 0:
        this.localsList = FcUtils.listOf(localsSize, locals);
        this.stackList = FcUtils.listOf(stackSize, stack);
        return;
      case 1:
        this.localsList = FcUtils.listOf(localsSize, locals);
        return;
      case 2:
        // Only the local count is kept; the given entries are not stored.
        this.localsList = FcUtils.emptyList(localsSize);
        return;
      case 3:
        return;
      case 4:
        // Type 4 keeps exactly one stack entry, whatever stackSize says.
        this.stackList = FcUtils.listOf(1, stack);
        return;
    } 
    throw new IllegalArgumentException();
  }
  
  @Override
  public final Insn clone(Map labelCache) {
    FrameNode copy = new FrameNode();
    copy.frameType = this.frameType;
    if (this.localsList != null) {
      copy.localsList = new ArrayList();
      int size = this.localsList.size();
      // Entries are copied one by one. A LabelNode is swapped for its cache entry, which is null
      // when the cache lacks it; all other entries are shared.
      for (int i = 0; i < size; i++) {
        Object local = this.localsList.get(i);
        if (local instanceof LabelNode)
          local = labelCache.get(local); 
        copy.localsList.add(local);
      } 
    } 
    if (this.stackList != null) {
      copy.stackList = new ArrayList();
      int size = this.stackList.size();
      for (int i = 0; i < size; i++) {
        Object stack = this.stackList.get(i);
        if (stack instanceof LabelNode)
          stack = labelCache.get(stack); 
        copy.stackList.add(stack);
      } 
    } 
    return copy;
  }
  
  @Override
  public final int getType() {
    return 14;
  }
  
  private List stackList;
  
  public int frameType;
  
  public List localsList;
}
