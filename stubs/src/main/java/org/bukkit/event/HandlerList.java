package org.bukkit.event;

/** Stand-in for Bukkit's HandlerList; the stand-in PluginManager finds handlers by their parameter instead. */
public class HandlerList {
}
