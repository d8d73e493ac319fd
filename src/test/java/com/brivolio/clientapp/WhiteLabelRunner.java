package com.brivolio.clientapp;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Runs a test on the white-label apk: the same app under com.brivolio.thebarn. */
public class WhiteLabelRunner extends RobolectricTestRunner {
	public WhiteLabelRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		Properties properties = new Properties();
		properties.putAll(super.getBuildSystemApiProperties());
		properties.setProperty("android_resource_apk",
				properties.getProperty("android_resource_apk").replace("resources.ap_", "resources-thebarn.ap_"));
		return properties;
	}
}
