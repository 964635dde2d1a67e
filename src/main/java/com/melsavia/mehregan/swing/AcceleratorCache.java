package com.melsavia.mehregan.swing;

/**
 * Nothing but MainFrame's acceleratorCache field uses this class, so it holds no members.
 */
public class AcceleratorCache {
}
