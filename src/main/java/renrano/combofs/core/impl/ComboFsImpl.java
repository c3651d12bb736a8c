/*
 * Empty subclass that makes the abstract disk-backed adapter instantiable.
 */
package renrano.combofs.core.impl;

import renrano.combofs.adapters.FSAdapter;

public class ComboFsImpl extends FSAdapter { }
