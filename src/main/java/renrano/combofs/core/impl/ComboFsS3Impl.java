/*
 * Empty subclass that exposes the S3 adapter's behaviour under this name.
 */
package renrano.combofs.core.impl;

import renrano.combofs.adapters.S3Adapter;

public class ComboFsS3Impl extends S3Adapter { }
