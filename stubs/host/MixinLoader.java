/*
 * Classes found as files on the parent's path, except host classes, are defined from
 * Mixin-transformed bytes, and all others go to the parent. The transformer is built once, after
 * Mixin is booted with every manifest's MixinConfigs.
 */
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Stand-in for the Forge loader's Mixin part, set as the system class loader: it defines the classes
 * built from this project's folders through Mixin, booted with the configs named under MixinConfigs,
 * and hands every other class to its parent.
 */
public final class MixinLoader extends ClassLoader {
    private IMixinTransformer transformer;

    public MixinLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        final URL url = getParent().getResource(name.replace('.', '/') + ".class");
        if (url == null || !url.getProtocol().equals("file") || name.startsWith("host.")) {
            return super.loadClass(name, resolve);
        }
        final Class<?> loaded = findLoadedClass(name);
        if (loaded != null) {
            return loaded;
        }
        try (InputStream in = url.openStream()) {
            final byte[] bytes = transformer().transformClassBytes(name, name, in.readAllBytes());
            return defineClass(name, bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    private IMixinTransformer transformer() throws IOException {
        if (transformer == null) {
            MixinBootstrap.init();
            for (final URL url : Collections.list(getParent().getResources("META-INF/MANIFEST.MF"))) {
                try (InputStream in = url.openStream()) {
                    final String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (configs != null) {
                        Mixins.addConfigurations(configs.split(","));
                    }
                }
            }
            final LoaderService service = (LoaderService) MixinService.getService();
            service.phases.accept(Phase.DEFAULT);
            transformer = service.transformer();
        }
        return transformer;
    }
}
