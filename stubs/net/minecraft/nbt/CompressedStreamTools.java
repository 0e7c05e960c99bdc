// Stand-in for Minecraft 1.7.10: CompressedStreamTools, only the members this project calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedStreamTools {
    /** readCompressed: a gzipped named root compound. */
    public static NBTTagCompound func_74796_a(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        try {
            return func_152456_a(data, NBTSizeTracker.field_152451_a);
        } finally {
            data.close();
        }
    }

    public static void func_74799_a(NBTTagCompound tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        try {
            func_74800_a(tag, data);
        } finally {
            data.close();
        }
    }

    public static NBTTagCompound func_152457_a(byte[] bytes, NBTSizeTracker tracker) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new ByteArrayInputStream(bytes))));
        try {
            return func_152456_a(data, tracker);
        } finally {
            data.close();
        }
    }

    public static byte[] func_74798_a(NBTTagCompound tag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(new GZIPOutputStream(bytes));
        try {
            func_74800_a(tag, data);
        } finally {
            data.close();
        }
        return bytes.toByteArray();
    }

    public static void func_74795_b(NBTTagCompound tag, File file) throws IOException {
        File tmp = new File(file.getAbsolutePath() + "_tmp");
        if (tmp.exists()) {
            tmp.delete();
        }
        func_74793_a(tag, tmp);
        if (file.exists()) {
            file.delete();
        }
        if (file.exists()) {
            throw new IOException("Failed to delete " + file);
        }
        tmp.renameTo(file);
    }

    public static void func_74793_a(NBTTagCompound tag, File file) throws IOException {
        DataOutputStream data = new DataOutputStream(new FileOutputStream(file));
        try {
            func_74800_a(tag, data);
        } finally {
            data.close();
        }
    }

    public static NBTTagCompound func_74797_a(File file) throws IOException {
        return func_152458_a(file, NBTSizeTracker.field_152451_a);
    }

    public static NBTTagCompound func_152458_a(File file, NBTSizeTracker tracker) throws IOException {
        if (!file.exists()) {
            return null;
        }
        DataInputStream data = new DataInputStream(new FileInputStream(file));
        try {
            return func_152456_a(data, tracker);
        } finally {
            data.close();
        }
    }

    public static NBTTagCompound func_74794_a(DataInputStream in) throws IOException {
        return func_152456_a(in, NBTSizeTracker.field_152451_a);
    }

    public static NBTTagCompound func_152456_a(DataInput in, NBTSizeTracker tracker) throws IOException {
        NBTBase tag = func_152455_a(in, 0, tracker);
        if (tag instanceof NBTTagCompound) {
            return (NBTTagCompound) tag;
        }
        throw new IOException("Root tag must be a named compound tag");
    }

    public static void func_74800_a(NBTTagCompound tag, DataOutput out) throws IOException {
        func_150663_a(tag, out);
    }

    private static void func_150663_a(NBTBase tag, DataOutput out) throws IOException {
        out.writeByte(tag.func_74732_a());
        if (tag.func_74732_a() != 0) {
            out.writeUTF("");
            tag.func_74734_a(out);
        }
    }

    private static NBTBase func_152455_a(DataInput in, int depth, NBTSizeTracker tracker) throws IOException {
        byte id = in.readByte();
        if (id == 0) {
            return new NBTTagEnd();
        }
        in.readUTF();
        NBTBase tag = NBTBase.func_150284_a(id);
        // An unknown type id throws IOException in this stub; Minecraft also gets null for it but
        // then fails with a NullPointerException.
        if (tag == null) {
            throw new IOException("Unknown NBT tag type " + id);
        }
        // A read error propagates here as IOException, whereas Minecraft wraps it in a
        // ReportedException that carries a crash report.
        tag.func_152446_a(in, depth, tracker);
        return tag;
    }
}
