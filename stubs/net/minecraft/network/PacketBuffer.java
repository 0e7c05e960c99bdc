// Stand-in for Minecraft 1.7.10: PacketBuffer, only the members this project calls.
package net.minecraft.network;

import java.io.IOException;
import java.nio.charset.Charset;

import io.netty.buffer.ByteBuf;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTSizeTracker;
import net.minecraft.nbt.NBTTagCompound;

/** A ByteBuf that forwards everything to the wrapped buffer (shared indices), plus Minecraft's helpers. */
public class PacketBuffer extends ByteBuf {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final ByteBuf field_150794_a;

    public PacketBuffer(ByteBuf wrapped) {
        this.field_150794_a = wrapped;
    }

    public static int func_150790_a(int value) {
        return (value & -128) == 0 ? 1 : ((value & -16384) == 0 ? 2 : ((value & -2097152) == 0 ? 3 : ((value & -268435456) == 0 ? 4 : 5)));
    }

    public int func_150792_a() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = this.readByte();
            value |= (b & 127) << shift++ * 7;
            if (shift > 5) throw new RuntimeException("VarInt too big");
        } while ((b & 128) == 128);
        return value;
    }

    public void func_150787_b(int value) {
        while ((value & -128) != 0) {
            this.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        this.writeByte(value);
    }

    public void func_150786_a(NBTTagCompound tag) throws IOException {
        if (tag == null) {
            this.writeShort(-1);
        } else {
            byte[] bytes = CompressedStreamTools.func_74798_a(tag);
            this.writeShort((short) bytes.length);
            this.writeBytes(bytes);
        }
    }

    public NBTTagCompound func_150793_b() throws IOException {
        short len = this.readShort();
        if (len < 0) return null;
        byte[] bytes = new byte[len];
        this.readBytes(bytes);
        return CompressedStreamTools.func_152457_a(bytes, new NBTSizeTracker(2097152L));
    }

    public void func_150788_a(ItemStack stack) throws IOException {
        if (stack == null) {
            this.writeShort(-1);
        } else {
            this.writeShort(Item.func_150891_b(stack.func_77973_b()));
            this.writeByte(stack.field_77994_a);
            this.writeShort(stack.func_77960_j());
            // Every stack's tag is written here, while the real class writes it only when the item
            // is damageable or its item shares its tag, and writes a null tag otherwise.
            this.func_150786_a(stack.func_77978_p());
        }
    }

    public ItemStack func_150791_c() throws IOException {
        short id = this.readShort();
        if (id < 0) return null;
        byte size = this.readByte();
        short damage = this.readShort();
        ItemStack stack = new ItemStack(Item.func_150899_d(id), size, damage);
        stack.func_77982_d(this.func_150793_b());
        return stack;
    }

    public String func_150789_c(int maxLength) throws IOException {
        int len = this.func_150792_a();
        if (len > maxLength * 4) {
            throw new IOException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxLength * 4 + ")");
        }
        if (len < 0) throw new IOException("The received encoded string buffer length is less than zero! Weird string!");
        byte[] bytes = new byte[len];
        this.readBytes(bytes);
        String s = new String(bytes, UTF_8);
        if (s.length() > maxLength) {
            throw new IOException("The received string length is longer than maximum allowed (" + len + " > " + maxLength + ")");
        }
        return s;
    }

    public void func_150785_a(String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        if (bytes.length > 32767) {
            throw new IOException("String too big (was " + text.length() + " bytes encoded, max " + 32767 + ")");
        }
        this.func_150787_b(bytes.length);
        this.writeBytes(bytes);
    }

    @Override
    public io.netty.buffer.ByteBufAllocator alloc() {
        return field_150794_a.alloc();
    }

    @Override
    public byte[] array() {
        return field_150794_a.array();
    }

    @Override
    public int arrayOffset() {
        return field_150794_a.arrayOffset();
    }

    @Override
    public int bytesBefore(byte p0) {
        return field_150794_a.bytesBefore(p0);
    }

    @Override
    public int bytesBefore(int p0, byte p1) {
        return field_150794_a.bytesBefore(p0, p1);
    }

    @Override
    public int bytesBefore(int p0, int p1, byte p2) {
        return field_150794_a.bytesBefore(p0, p1, p2);
    }

    @Override
    public int capacity() {
        return field_150794_a.capacity();
    }

    @Override
    public io.netty.buffer.ByteBuf capacity(int p0) {
        return field_150794_a.capacity(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf clear() {
        return field_150794_a.clear();
    }

    @Override
    public int compareTo(io.netty.buffer.ByteBuf p0) {
        return field_150794_a.compareTo(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf copy() {
        return field_150794_a.copy();
    }

    @Override
    public io.netty.buffer.ByteBuf copy(int p0, int p1) {
        return field_150794_a.copy(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf discardReadBytes() {
        return field_150794_a.discardReadBytes();
    }

    @Override
    public io.netty.buffer.ByteBuf discardSomeReadBytes() {
        return field_150794_a.discardSomeReadBytes();
    }

    @Override
    public io.netty.buffer.ByteBuf duplicate() {
        return field_150794_a.duplicate();
    }

    @Override
    public int ensureWritable(int p0, boolean p1) {
        return field_150794_a.ensureWritable(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf ensureWritable(int p0) {
        return field_150794_a.ensureWritable(p0);
    }

    @Override
    public boolean equals(java.lang.Object p0) {
        return field_150794_a.equals(p0);
    }

    @Override
    public int forEachByte(int p0, int p1, io.netty.buffer.ByteBufProcessor p2) {
        return field_150794_a.forEachByte(p0, p1, p2);
    }

    @Override
    public int forEachByte(io.netty.buffer.ByteBufProcessor p0) {
        return field_150794_a.forEachByte(p0);
    }

    @Override
    public int forEachByteDesc(int p0, int p1, io.netty.buffer.ByteBufProcessor p2) {
        return field_150794_a.forEachByteDesc(p0, p1, p2);
    }

    @Override
    public int forEachByteDesc(io.netty.buffer.ByteBufProcessor p0) {
        return field_150794_a.forEachByteDesc(p0);
    }

    @Override
    public boolean getBoolean(int p0) {
        return field_150794_a.getBoolean(p0);
    }

    @Override
    public byte getByte(int p0) {
        return field_150794_a.getByte(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int p0, byte[] p1, int p2, int p3) {
        return field_150794_a.getBytes(p0, p1, p2, p3);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int p0, byte[] p1) {
        return field_150794_a.getBytes(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1, int p2, int p3) {
        return field_150794_a.getBytes(p0, p1, p2, p3);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1, int p2) {
        return field_150794_a.getBytes(p0, p1, p2);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int p0, io.netty.buffer.ByteBuf p1) {
        return field_150794_a.getBytes(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int p0, java.io.OutputStream p1, int p2) throws java.io.IOException {
        return field_150794_a.getBytes(p0, p1, p2);
    }

    @Override
    public io.netty.buffer.ByteBuf getBytes(int p0, java.nio.ByteBuffer p1) {
        return field_150794_a.getBytes(p0, p1);
    }

    @Override
    public int getBytes(int p0, java.nio.channels.GatheringByteChannel p1, int p2) throws java.io.IOException {
        return field_150794_a.getBytes(p0, p1, p2);
    }

    @Override
    public char getChar(int p0) {
        return field_150794_a.getChar(p0);
    }

    @Override
    public double getDouble(int p0) {
        return field_150794_a.getDouble(p0);
    }

    @Override
    public float getFloat(int p0) {
        return field_150794_a.getFloat(p0);
    }

    @Override
    public int getInt(int p0) {
        return field_150794_a.getInt(p0);
    }

    @Override
    public long getLong(int p0) {
        return field_150794_a.getLong(p0);
    }

    @Override
    public int getMedium(int p0) {
        return field_150794_a.getMedium(p0);
    }

    @Override
    public short getShort(int p0) {
        return field_150794_a.getShort(p0);
    }

    @Override
    public short getUnsignedByte(int p0) {
        return field_150794_a.getUnsignedByte(p0);
    }

    @Override
    public long getUnsignedInt(int p0) {
        return field_150794_a.getUnsignedInt(p0);
    }

    @Override
    public int getUnsignedMedium(int p0) {
        return field_150794_a.getUnsignedMedium(p0);
    }

    @Override
    public int getUnsignedShort(int p0) {
        return field_150794_a.getUnsignedShort(p0);
    }

    @Override
    public boolean hasArray() {
        return field_150794_a.hasArray();
    }

    @Override
    public boolean hasMemoryAddress() {
        return field_150794_a.hasMemoryAddress();
    }

    @Override
    public int hashCode() {
        return field_150794_a.hashCode();
    }

    @Override
    public int indexOf(int p0, int p1, byte p2) {
        return field_150794_a.indexOf(p0, p1, p2);
    }

    @Override
    public java.nio.ByteBuffer internalNioBuffer(int p0, int p1) {
        return field_150794_a.internalNioBuffer(p0, p1);
    }

    @Override
    public boolean isDirect() {
        return field_150794_a.isDirect();
    }

    @Override
    public boolean isReadable() {
        return field_150794_a.isReadable();
    }

    @Override
    public boolean isReadable(int p0) {
        return field_150794_a.isReadable(p0);
    }

    @Override
    public boolean isWritable() {
        return field_150794_a.isWritable();
    }

    @Override
    public boolean isWritable(int p0) {
        return field_150794_a.isWritable(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf markReaderIndex() {
        return field_150794_a.markReaderIndex();
    }

    @Override
    public io.netty.buffer.ByteBuf markWriterIndex() {
        return field_150794_a.markWriterIndex();
    }

    @Override
    public int maxCapacity() {
        return field_150794_a.maxCapacity();
    }

    @Override
    public int maxWritableBytes() {
        return field_150794_a.maxWritableBytes();
    }

    @Override
    public long memoryAddress() {
        return field_150794_a.memoryAddress();
    }

    @Override
    public java.nio.ByteBuffer nioBuffer() {
        return field_150794_a.nioBuffer();
    }

    @Override
    public java.nio.ByteBuffer nioBuffer(int p0, int p1) {
        return field_150794_a.nioBuffer(p0, p1);
    }

    @Override
    public int nioBufferCount() {
        return field_150794_a.nioBufferCount();
    }

    @Override
    public java.nio.ByteBuffer[] nioBuffers() {
        return field_150794_a.nioBuffers();
    }

    @Override
    public java.nio.ByteBuffer[] nioBuffers(int p0, int p1) {
        return field_150794_a.nioBuffers(p0, p1);
    }

    @Override
    public java.nio.ByteOrder order() {
        return field_150794_a.order();
    }

    @Override
    public io.netty.buffer.ByteBuf order(java.nio.ByteOrder p0) {
        return field_150794_a.order(p0);
    }

    @Override
    public boolean readBoolean() {
        return field_150794_a.readBoolean();
    }

    @Override
    public byte readByte() {
        return field_150794_a.readByte();
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(byte[] p0, int p1, int p2) {
        return field_150794_a.readBytes(p0, p1, p2);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(byte[] p0) {
        return field_150794_a.readBytes(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf p0, int p1, int p2) {
        return field_150794_a.readBytes(p0, p1, p2);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf p0, int p1) {
        return field_150794_a.readBytes(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf p0) {
        return field_150794_a.readBytes(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(java.io.OutputStream p0, int p1) throws java.io.IOException {
        return field_150794_a.readBytes(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(java.nio.ByteBuffer p0) {
        return field_150794_a.readBytes(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf readBytes(int p0) {
        return field_150794_a.readBytes(p0);
    }

    @Override
    public int readBytes(java.nio.channels.GatheringByteChannel p0, int p1) throws java.io.IOException {
        return field_150794_a.readBytes(p0, p1);
    }

    @Override
    public char readChar() {
        return field_150794_a.readChar();
    }

    @Override
    public double readDouble() {
        return field_150794_a.readDouble();
    }

    @Override
    public float readFloat() {
        return field_150794_a.readFloat();
    }

    @Override
    public int readInt() {
        return field_150794_a.readInt();
    }

    @Override
    public long readLong() {
        return field_150794_a.readLong();
    }

    @Override
    public int readMedium() {
        return field_150794_a.readMedium();
    }

    @Override
    public short readShort() {
        return field_150794_a.readShort();
    }

    @Override
    public io.netty.buffer.ByteBuf readSlice(int p0) {
        return field_150794_a.readSlice(p0);
    }

    @Override
    public short readUnsignedByte() {
        return field_150794_a.readUnsignedByte();
    }

    @Override
    public long readUnsignedInt() {
        return field_150794_a.readUnsignedInt();
    }

    @Override
    public int readUnsignedMedium() {
        return field_150794_a.readUnsignedMedium();
    }

    @Override
    public int readUnsignedShort() {
        return field_150794_a.readUnsignedShort();
    }

    @Override
    public int readableBytes() {
        return field_150794_a.readableBytes();
    }

    @Override
    public int readerIndex() {
        return field_150794_a.readerIndex();
    }

    @Override
    public io.netty.buffer.ByteBuf readerIndex(int p0) {
        return field_150794_a.readerIndex(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf resetReaderIndex() {
        return field_150794_a.resetReaderIndex();
    }

    @Override
    public io.netty.buffer.ByteBuf resetWriterIndex() {
        return field_150794_a.resetWriterIndex();
    }

    @Override
    public io.netty.buffer.ByteBuf retain() {
        return field_150794_a.retain();
    }

    @Override
    public io.netty.buffer.ByteBuf retain(int p0) {
        return field_150794_a.retain(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf setBoolean(int p0, boolean p1) {
        return field_150794_a.setBoolean(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf setByte(int p0, int p1) {
        return field_150794_a.setByte(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf setBytes(int p0, byte[] p1, int p2, int p3) {
        return field_150794_a.setBytes(p0, p1, p2, p3);
    }

    @Override
    public io.netty.buffer.ByteBuf setBytes(int p0, byte[] p1) {
        return field_150794_a.setBytes(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1, int p2, int p3) {
        return field_150794_a.setBytes(p0, p1, p2, p3);
    }

    @Override
    public io.netty.buffer.ByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1, int p2) {
        return field_150794_a.setBytes(p0, p1, p2);
    }

    @Override
    public io.netty.buffer.ByteBuf setBytes(int p0, io.netty.buffer.ByteBuf p1) {
        return field_150794_a.setBytes(p0, p1);
    }

    @Override
    public int setBytes(int p0, java.io.InputStream p1, int p2) throws java.io.IOException {
        return field_150794_a.setBytes(p0, p1, p2);
    }

    @Override
    public io.netty.buffer.ByteBuf setBytes(int p0, java.nio.ByteBuffer p1) {
        return field_150794_a.setBytes(p0, p1);
    }

    @Override
    public int setBytes(int p0, java.nio.channels.ScatteringByteChannel p1, int p2) throws java.io.IOException {
        return field_150794_a.setBytes(p0, p1, p2);
    }

    @Override
    public io.netty.buffer.ByteBuf setChar(int p0, int p1) {
        return field_150794_a.setChar(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf setDouble(int p0, double p1) {
        return field_150794_a.setDouble(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf setFloat(int p0, float p1) {
        return field_150794_a.setFloat(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf setIndex(int p0, int p1) {
        return field_150794_a.setIndex(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf setInt(int p0, int p1) {
        return field_150794_a.setInt(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf setLong(int p0, long p1) {
        return field_150794_a.setLong(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf setMedium(int p0, int p1) {
        return field_150794_a.setMedium(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf setShort(int p0, int p1) {
        return field_150794_a.setShort(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf setZero(int p0, int p1) {
        return field_150794_a.setZero(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf skipBytes(int p0) {
        return field_150794_a.skipBytes(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf slice() {
        return field_150794_a.slice();
    }

    @Override
    public io.netty.buffer.ByteBuf slice(int p0, int p1) {
        return field_150794_a.slice(p0, p1);
    }

    @Override
    public java.lang.String toString() {
        return field_150794_a.toString();
    }

    @Override
    public java.lang.String toString(java.nio.charset.Charset p0) {
        return field_150794_a.toString(p0);
    }

    @Override
    public java.lang.String toString(int p0, int p1, java.nio.charset.Charset p2) {
        return field_150794_a.toString(p0, p1, p2);
    }

    @Override
    public io.netty.buffer.ByteBuf unwrap() {
        return field_150794_a.unwrap();
    }

    @Override
    public int writableBytes() {
        return field_150794_a.writableBytes();
    }

    @Override
    public io.netty.buffer.ByteBuf writeBoolean(boolean p0) {
        return field_150794_a.writeBoolean(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeByte(int p0) {
        return field_150794_a.writeByte(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeBytes(byte[] p0, int p1, int p2) {
        return field_150794_a.writeBytes(p0, p1, p2);
    }

    @Override
    public io.netty.buffer.ByteBuf writeBytes(byte[] p0) {
        return field_150794_a.writeBytes(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf p0, int p1, int p2) {
        return field_150794_a.writeBytes(p0, p1, p2);
    }

    @Override
    public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf p0, int p1) {
        return field_150794_a.writeBytes(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf p0) {
        return field_150794_a.writeBytes(p0);
    }

    @Override
    public int writeBytes(java.io.InputStream p0, int p1) throws java.io.IOException {
        return field_150794_a.writeBytes(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf writeBytes(java.nio.ByteBuffer p0) {
        return field_150794_a.writeBytes(p0);
    }

    @Override
    public int writeBytes(java.nio.channels.ScatteringByteChannel p0, int p1) throws java.io.IOException {
        return field_150794_a.writeBytes(p0, p1);
    }

    @Override
    public io.netty.buffer.ByteBuf writeChar(int p0) {
        return field_150794_a.writeChar(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeDouble(double p0) {
        return field_150794_a.writeDouble(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeFloat(float p0) {
        return field_150794_a.writeFloat(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeInt(int p0) {
        return field_150794_a.writeInt(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeLong(long p0) {
        return field_150794_a.writeLong(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeMedium(int p0) {
        return field_150794_a.writeMedium(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeShort(int p0) {
        return field_150794_a.writeShort(p0);
    }

    @Override
    public io.netty.buffer.ByteBuf writeZero(int p0) {
        return field_150794_a.writeZero(p0);
    }

    @Override
    public int writerIndex() {
        return field_150794_a.writerIndex();
    }

    @Override
    public io.netty.buffer.ByteBuf writerIndex(int p0) {
        return field_150794_a.writerIndex(p0);
    }
    @Override
    public int refCnt() {
        return field_150794_a.refCnt();
    }

    @Override
    public boolean release() {
        return field_150794_a.release();
    }

    @Override
    public boolean release(int p0) {
        return field_150794_a.release(p0);
    }
}
