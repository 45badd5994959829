// Stand-in for the RenderScript support library's Element: not the real library. Only the RGBA
// 8888 pixel element is used.
package androidx.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
