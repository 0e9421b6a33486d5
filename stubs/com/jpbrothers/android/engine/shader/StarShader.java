// Stand-in for the jpbrothers engine's star shader: the highest star level it draws.
package com.jpbrothers.android.engine.shader;

public class StarShader {
    public static int maxLevel = 8;
}
