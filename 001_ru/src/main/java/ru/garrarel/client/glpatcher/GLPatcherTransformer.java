/*
 * Rewrites loaded classes so that each GL11.glNewList(int,int) call is followed by setting
 * GroupObjectCache.isListCompiling to true, and each GL11.glEndList() call by setting it to false.
 * Classes are filtered by name and by a raw byte search before ASM parses them. The original bytes
 * are returned when nothing changed or when any Throwable is raised.
 */
package ru.garrarel.client.glpatcher;

import java.util.ListIterator;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class GLPatcherTransformer implements IClassTransformer {

	private static final String GL11 = "org/lwjgl/opengl/GL11";
	private static final String CACHE = "ru/garrarel/client/glpatcher/GroupObjectCache";
	private static final String FLAG = "isListCompiling";

	@Override
	public byte[] transform(String name, String transformedName, byte[] basicClass) {
		if (basicClass == null) return null;
		if (transformedName == null) return basicClass;

		// Because this package is skipped, the hook's own glNewList/glEndList calls leave the flag
		// untouched.
		if (transformedName.startsWith("ru.garrarel.client.glpatcher.")) return basicClass;
		if (transformedName.equals("net.minecraftforge.client.model.obj.GroupObject")) return basicClass;
		if (transformedName.equals("net.minecraftforge.client.model.obj.WavefrontObject")) return basicClass;

		if (transformedName.startsWith("org.lwjgl.")) return basicClass;
		if (transformedName.startsWith("java.") || transformedName.startsWith("javax.")) return basicClass;
		if (transformedName.startsWith("sun.") || transformedName.startsWith("com.sun.")) return basicClass;
		if (transformedName.startsWith("io.netty.")) return basicClass;

		// A class that calls GL11 must name "org/lwjgl/opengl/GL11" in its constant pool. Classes
		// without those bytes are returned without being parsed.
		if (!containsBytes(basicClass, GL11)) return basicClass;

		try {
			ClassReader cr = new ClassReader(basicClass);
			ClassNode cn = new ClassNode();
			cr.accept(cn, 0);

			// Track display list compilation: set the flag after glNewList, clear it after glEndList
			boolean modified = false;
			for (MethodNode m : cn.methods) {
				if (m.instructions == null || m.instructions.size() == 0) continue;

				ListIterator<AbstractInsnNode> it = m.instructions.iterator();
				while (it.hasNext()) {
					AbstractInsnNode insn = it.next();
					if (insn.getOpcode() != Opcodes.INVOKESTATIC) continue;

					MethodInsnNode mi = (MethodInsnNode) insn;
					if (!GL11.equals(mi.owner)) continue;

					if ("glNewList".equals(mi.name) && "(II)V".equals(mi.desc)) {
						InsnList toInsert = new InsnList();
						toInsert.add(new InsnNode(Opcodes.ICONST_1)); 
						toInsert.add(new FieldInsnNode(Opcodes.PUTSTATIC, CACHE, FLAG, "Z"));
						// insert(insn, ...) places the two instructions right after the call. They
						// push one int, which PUTSTATIC then consumes into the static field.
						m.instructions.insert(insn, toInsert);
						modified = true;
						continue;
					}

					if ("glEndList".equals(mi.name) && "()V".equals(mi.desc)) {
						InsnList toInsert = new InsnList();
						toInsert.add(new InsnNode(Opcodes.ICONST_0)); 
						toInsert.add(new FieldInsnNode(Opcodes.PUTSTATIC, CACHE, FLAG, "Z"));
						m.instructions.insert(insn, toInsert);
						modified = true;
						continue;
					}
				}
			}

			if (!modified) return basicClass;

			// COMPUTE_MAXS recalculates the maximum stack depth, because the inserted ICONST adds
			// a stack slot.
			ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
			cn.accept(cw);
			return cw.toByteArray();
		} catch (Throwable ignored) {
			return basicClass;
		}
	}

	private static boolean containsBytes(byte[] data, String needle) {
		byte[] n = needle.getBytes();
		if (n.length == 0 || data.length < n.length) return false;
		// Naive scan that compares every start offset from 0 to data.length - n.length byte by
		// byte. For example, the 21-byte GL11 needle in a 100-byte class tries offsets 0 through
		// 79.
		for (int i = 0; i <= data.length - n.length; i++) {
			boolean match = true;
			for (int j = 0; j < n.length; j++) {
				if (data[i + j] != n[j]) { match = false; break; }
			}
			if (match) return true;
		}
		return false;
	}
}
