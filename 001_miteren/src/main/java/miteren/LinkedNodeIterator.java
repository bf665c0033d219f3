/*
 * A ListIterator over an InsnList's doubly linked Insn nodes, keeping a cursor between
 * previousNode and nextNode. next and previous move the cursor and record lastReturned, which set
 * and remove need. remove and add clear it, so a further set or remove needs another next or
 * previous first. Index queries rebuild the list's cache when it is null and then read Insn.index.
 * Changes to the list go through FcUtils helpers.
 */
package miteren;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class LinkedNodeIterator implements ListIterator {

    private InsnList list;
    private Insn previousNode;
    private Insn nextNode;
    private Insn lastReturned;

    public final boolean hasNext() {
        return nextNode != null;
    }

    public final boolean hasPrevious() {
        return previousNode != null;
    }

    public final int previousIndex() {
        if (previousNode == null) {
            return -1;
        } else {
            // The cache is built first because the node's index is read right after.
            if (list.cache == null) {
                list.cache = FcUtils.buildIndexCache(list);
            }
            return previousNode.index;
        }
    }

    public final int nextIndex() {
        if (nextNode == null) {
            // Past the end, the next index equals the list size.
            return FcUtils.listSize(list);
        } else {
            if (list.cache == null) {
                list.cache = FcUtils.buildIndexCache(list);
            }
            return nextNode.index;
        }
    }

    public final Object next() {
        if (nextNode == null) {
            throw new NoSuchElementException();
        } else {
            previousNode = nextNode;
            nextNode = nextNode.next;
            return (lastReturned = previousNode);
        }
    }

    public final Object previous() {
        if (previousNode == null) {
            throw new NoSuchElementException();
        }
        nextNode = previousNode;
        previousNode = previousNode.previous;
        return (lastReturned = nextNode);
    }

    public final void set(final Object o) {
        if (lastReturned == null) {
            throw new IllegalStateException();
        } else {
            FcUtils.replaceInsn(this.list, lastReturned, (Insn) o);
            // After next, lastReturned is previousNode; after previous, it is nextNode. The
            // replacement therefore takes whichever side the cursor last passed.
            if (lastReturned == previousNode) {
                previousNode = (Insn) o;
            } else {
                nextNode = (Insn) o;
            }
        }
    }

    public final void remove() {
        if (lastReturned == null) {
            throw new IllegalStateException();
        } else {
            // The cursor neighbour is moved off lastReturned before FcUtils.removeInsn unlinks it,
            // while its links are still intact.
            if (lastReturned == nextNode) {
                nextNode = nextNode.next;
            } else {
                previousNode = previousNode.previous;
            }
            FcUtils.removeInsn(this.list, lastReturned);
            lastReturned = null;
        }
    }

    public final void add(final Object o) {
        // The new node goes just before the cursor; on an empty list it is appended.
        if (nextNode != null) {
            FcUtils.insertBefore(this.list, nextNode, (Insn) o);
        } else if (previousNode != null) {
            FcUtils.insertAfter(this.list, previousNode, (Insn) o);
        } else {
            FcUtils.append(this.list, (Insn) o);
        }
        lastReturned = null;
        // The new node becomes previousNode, so next still returns the same node and previous
        // returns the inserted one.
        previousNode = (Insn) o;
    }

    public LinkedNodeIterator(final InsnList list, final int index) {
        this.list = list;
        // Example: with 3 nodes, index 3 starts past the end, with previousNode set to the last
        // node.
        if (index == FcUtils.listSize(list)) {
            nextNode = null;
            previousNode = FcUtils.getLast(list);
        } else {
            nextNode = FcUtils.getInsn(list, index);
            previousNode = nextNode.previous;
        }
    }

}
