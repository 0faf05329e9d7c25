#version 300 es
precision mediump float;

uniform vec4 uColor; // RGBA, alpha-blended

out vec4 fragColor;

void main() {
    fragColor = uColor;
}
