#version 300 es
precision mediump float;

in vec2 vNdc;

uniform float uSunAltitude;   // degrees, negative below the horizon
uniform int uNightMode;       // 1 = red night-vision palette
uniform float uPhoneAltitude; // degrees the view centre points above the horizon
uniform float uFovVertical;   // vertical field of view, degrees

out vec4 fragColor;

void main() {
    // Altitude (degrees) seen at this pixel: NDC y of +1/-1 is half the vertical FOV up/down.
    float alt = uPhoneAltitude + vNdc.y * uFovVertical * 0.5;

    // 0 = night (sun below -18), 1 = full day (sun above +10)
    float day = smoothstep(-18.0, 10.0, uSunAltitude);
    // Twilight glow strongest with the sun just below the horizon
    float twilight = 1.0 - smoothstep(0.0, 12.0, abs(uSunAltitude + 6.0));

    vec3 nightZenith = vec3(0.005, 0.008, 0.03);
    vec3 nightHorizon = vec3(0.03, 0.04, 0.10);
    vec3 dayZenith = vec3(0.12, 0.35, 0.75);
    vec3 dayHorizon = vec3(0.55, 0.75, 0.95);
    vec3 twilightHorizon = vec3(0.85, 0.45, 0.20);

    // 0 at the horizon, 1 at the zenith
    float h = clamp(alt / 90.0, 0.0, 1.0);
    float t = pow(h, 0.5);

    vec3 zenith = mix(nightZenith, dayZenith, day);
    vec3 horizon = mix(nightHorizon, dayHorizon, day);
    horizon = mix(horizon, twilightHorizon, twilight * 0.7);
    vec3 sky = mix(horizon, zenith, t);

    // Below the horizon: dark ground
    vec3 ground = mix(vec3(0.02, 0.02, 0.02), vec3(0.18, 0.16, 0.14), day);
    float aboveHorizon = smoothstep(-1.0, 0.5, alt);
    vec3 color = mix(ground, sky, aboveHorizon);

    if (uNightMode == 1) {
        float lum = dot(color, vec3(0.299, 0.587, 0.114));
        color = vec3(lum * 0.8 + 0.02, 0.0, 0.0);
    }

    fragColor = vec4(color, 1.0);
}
