package org.bukkit.inventory;

import lombok.RequiredArgsConstructor;

/** Stand-in for Bukkit's ItemStack: an item known by its name. */
@RequiredArgsConstructor
public class ItemStack {

	private final String name;

	@Override
	public String toString() {
		return name;
	}
}
