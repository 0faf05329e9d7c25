#version 300 es
// Per vertex (stride 7 floats): screen position in pixels (y down), point size in pixels, RGBA.
layout(location = 0) in vec2 aPosition;
layout(location = 1) in float aSize;
layout(location = 2) in vec4 aColor;

uniform vec2 uScreenSize; // viewport width and height in pixels

out vec4 vColor;

void main() {
    vec2 ndc = vec2(aPosition.x / uScreenSize.x * 2.0 - 1.0,
                    1.0 - aPosition.y / uScreenSize.y * 2.0);
    gl_Position = vec4(ndc, 0.0, 1.0);
    gl_PointSize = max(aSize, 1.0);
    vColor = aColor;
}
