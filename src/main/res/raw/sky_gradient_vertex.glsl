#version 300 es
// Full-screen triangle given directly in clip space (attribute 0: vec2).
layout(location = 0) in vec2 aPosition;

out vec2 vNdc;

void main() {
    vNdc = aPosition;
    gl_Position = vec4(aPosition, 0.0, 1.0);
}
