// Stand-in (stubs/): ParticleLib's particle data type; the served library cannot load outside a real server.
package xyz.xenondevs.particle.data;

public abstract class ParticleData {
}
