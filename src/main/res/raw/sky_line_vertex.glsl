#version 300 es
// Per vertex (stride 2 floats): screen position in pixels (y down).
layout(location = 0) in vec2 aPosition;

uniform vec2 uScreenSize; // viewport width and height in pixels

void main() {
    vec2 ndc = vec2(aPosition.x / uScreenSize.x * 2.0 - 1.0,
                    1.0 - aPosition.y / uScreenSize.y * 2.0);
    gl_Position = vec4(ndc, 0.0, 1.0);
}
