// Stand-in for the scsmod native renderer: InstancedRenderer, only the members this project calls.
package scsmod;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.model.ModelRenderer;

/**
 * The instanced draw queue: batches are queued with the current pose, texture and light; the
 * native side that would draw them is not present, so the queue is only kept.
 */
public class InstancedRenderer {
    public static boolean worldPass;
    public static int currentTex;
    public static int lightU;
    public static int lightV;
    public static final MatrixStack STACK = new MatrixStack();
    private static final List<Batch> queue = new ArrayList<Batch>();

    public static class Batch {
        final ModelRenderer part;
        final float scale;

        public Batch(ModelRenderer part, float scale) {
            this.part = part;
            this.scale = scale;
        }
    }

    /** The pose stack batches are queued with: translations and rotations (radians). */
    public static class MatrixStack {
        private final Deque<float[]> stack = new ArrayDeque<float[]>();
        private float[] top = new float[6];

        public void pushMatrix() {
            stack.push(top.clone());
        }

        public void popMatrix() {
            top = stack.pop();
        }

        public void translate(float x, float y, float z) {
            top[0] += x;
            top[1] += y;
            top[2] += z;
        }

        public void rotateX(float angle) {
            top[3] += angle;
        }

        public void rotateY(float angle) {
            top[4] += angle;
        }

        public void rotateZ(float angle) {
            top[5] += angle;
        }
    }

    public static void captureModelview() {
    }

    public static void enqueueStandalone(Batch batch) {
        queue.add(batch);
    }
}
