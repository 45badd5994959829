// Stand-in for the RenderScript support library's ScriptIntrinsicBlur: not the real library (which
// uses a Gaussian). forEach writes a box blur of the input into the output: each channel of each
// pixel becomes the mean of the pixels within the radius (rounded) in both directions, clipped at
// the edges.
package androidx.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        int r = Math.round(radius);
        int w = input.width;
        int h = input.height;
        int[] src = input.pixels.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                long a = 0, red = 0, green = 0, blue = 0;
                int n = 0;
                for (int yy = Math.max(0, y - r); yy <= Math.min(h - 1, y + r); yy++) {
                    for (int xx = Math.max(0, x - r); xx <= Math.min(w - 1, x + r); xx++) {
                        int p = src[yy * w + xx];
                        a += p >>> 24;
                        red += (p >> 16) & 0xff;
                        green += (p >> 8) & 0xff;
                        blue += p & 0xff;
                        n++;
                    }
                }
                output.pixels[y * w + x] = (int) (a / n) << 24 | (int) (red / n) << 16
                        | (int) (green / n) << 8 | (int) (blue / n);
            }
        }
    }
}
