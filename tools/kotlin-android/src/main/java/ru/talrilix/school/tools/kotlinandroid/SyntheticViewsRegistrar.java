package ru.talrilix.school.tools.kotlinandroid;

import java.util.Set;

import org.jetbrains.kotlin.android.synthetic.AndroidComponentRegistrar;
import org.jetbrains.kotlin.android.synthetic.AndroidConfigurationKeys;
import org.jetbrains.kotlin.android.synthetic.AndroidExtensionsFeature;
import org.jetbrains.kotlin.com.intellij.mock.MockProject;
import org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar;
import org.jetbrains.kotlin.config.CompilerConfiguration;

/**
 * kotlinx.android.synthetic view imports for Kotlin 1.9: what AndroidComponentRegistrar did before Kotlin 1.8,
 * without its "no longer supported" error and without its old parcelize (kotlin-parcelize-compiler does that).
 * Options come from AndroidCommandLineProcessor (plugin id org.jetbrains.kotlin.android): package, variant,
 * experimental, features.
 */
public final class SyntheticViewsRegistrar implements ComponentRegistrar {

    @Override
    public void registerProjectComponents(MockProject project, CompilerConfiguration configuration) {
        Set<AndroidExtensionsFeature> features = configuration.get(AndroidConfigurationKeys.INSTANCE.getFEATURES());
        if (features != null && !features.contains(AndroidExtensionsFeature.VIEWS)) {
            return;
        }
        boolean experimental = "true".equals(configuration.get(AndroidConfigurationKeys.INSTANCE.getEXPERIMENTAL()));
        AndroidComponentRegistrar.Companion.registerViewExtensions(configuration, experimental, project);
    }

    @Override
    public boolean getSupportsK2() {
        return false;
    }
}
