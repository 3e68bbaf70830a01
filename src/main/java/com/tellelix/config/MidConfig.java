package com.tellelix.config;

/**
 * The mid SDK's config, cached by MidSdk under "mid_config_info" when it inits. The built code
 * reads no value from it.
 */
public class MidConfig {
}
