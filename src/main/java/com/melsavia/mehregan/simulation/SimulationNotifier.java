package com.melsavia.mehregan.simulation;

/**
 * Nothing but MainFrame's simulationNotifier field uses this class, so it holds no members.
 */
public class SimulationNotifier {
}
