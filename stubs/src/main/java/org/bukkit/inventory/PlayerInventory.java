package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import standin.Server;

/** Stand-in for a player's inventory: items by slot, each change printed. */
@RequiredArgsConstructor
public class PlayerInventory {

	private final String owner;
	private final Map<Integer, ItemStack> items = new HashMap<>();

	public ItemStack getItem(int slot) {
		return items.get(slot);
	}

	public void setItem(int slot, ItemStack item) {
		items.put(slot, item);
		Server.out.println("[" + owner + "] slot " + slot + ": " + item);
	}
}
