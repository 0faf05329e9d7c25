#version 300 es
precision mediump float;

in vec4 vColor;

uniform int uNightMode; // 1 = red night-vision palette

out vec4 fragColor;

void main() {
    // Round, soft-edged disc inside the point sprite
    vec2 c = gl_PointCoord * 2.0 - 1.0;
    float r2 = dot(c, c);
    if (r2 > 1.0) {
        discard;
    }
    float falloff = 1.0 - smoothstep(0.25, 1.0, r2);

    vec3 color = vColor.rgb;
    if (uNightMode == 1) {
        float lum = dot(color, vec3(0.299, 0.587, 0.114));
        color = vec3(lum, 0.0, 0.0);
    }
    fragColor = vec4(color, vColor.a * falloff);
}
