package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

import org.junit.Test;

/**
 * The node list the tree patches edit: iterator insertion, removal and replacement keep the links
 * and indexes right, and a copied body jumps to its own labels.
 */
public class KitNodeListTest
{
	static String opcodes(InsnList list)
	{
		StringBuilder s = new StringBuilder();
		for (Insn insn = list.first; insn != null; insn = insn.next)
		{
			s.append(insn.opcode).append(' ');
		}
		for (Insn insn = list.last; insn != null; insn = insn.previous)
		{
			s.append(insn.opcode).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void iteratorEdits()
	{
		InsnList list = new InsnList();
		FcUtils.append(list, new InsnNode(4));
		FcUtils.append(list, new InsnNode(5));
		FcUtils.append(list, new InsnNode(172));
		ListIterator it = FcUtils.instructionIterator(list);
		it.next();
		it.add(new InsnNode(3)); // after 4
		assertEquals(2, it.nextIndex());
		assertEquals(5, ((Insn) it.next()).opcode);
		it.remove();
		it.next();
		it.set(new InsnNode(177));
		assertEquals("4 3 177 177 3 4", opcodes(list));
		assertEquals(3, FcUtils.listSize(list));
		Insn last = FcUtils.getInsn(list, 2);
		assertEquals(177, last.opcode);
		assertEquals(2, FcUtils.indexOf(list, last));
		it = FcUtils.iteratorAt(list, 3);
		assertEquals(177, ((Insn) it.previous()).opcode);
	}

	@Test
	public void replaceAndCopy()
	{
		InsnList body = new InsnList();
		LabelNode loop = new LabelNode();
		FcUtils.append(body, loop);
		FcUtils.append(body, new InsnNode(0));
		FcUtils.append(body, new JumpInsnNode(167, loop));
		InsnList copy = FcUtils.copyOf(body);
		JumpInsnNode jump = (JumpInsnNode) copy.last;
		assertSame(copy.first, jump.label);

		InsnList two = new InsnList();
		FcUtils.append(two, new InsnNode(4));
		FcUtils.append(two, new InsnNode(87));
		FcUtils.replaceWith(body, body.first.next, two);
		assertEquals("-1 4 87 167 167 87 4 -1", opcodes(body));
		assertEquals(0, FcUtils.listSize(two));
		FcUtils.insertAll(body, copy);
		assertEquals(7, FcUtils.listSize(body));
		assertEquals(-1, body.first.opcode);

		Map labels = new HashMap();
		labels.put(loop, new LabelNode());
		assertSame(labels.get(loop), ((JumpInsnNode) body.last.clone(labels)).label);
	}
}
