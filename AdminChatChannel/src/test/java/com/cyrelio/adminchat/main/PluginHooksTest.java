/*
 * Loads the plug-in together with the other plug-ins named in start(...) and checks how it uses
 * them. Prefixes and suffixes come from PermissionsEx or GroupManager, with PermissionsEx
 * preferred when both are present. A TownyChat hook is enabled after ten ticks, only if the server
 * is still running. dynmap is stored in Main's static fields.
 */
package com.cyrelio.adminchat.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The stand-in plug-ins installed beside the plug-in. */
class PluginHooksTest extends StandInServerTestBase {
	/**
	 * This is the console line printed when the TownyChat hook turns on.
	 */
	private static final String HOOK = "[INFO] [AdminChatChannel] Found TownyChat, Enabling TownyChat hook.";

	/**
	 * Each channel's format starts with its name and has no colour codes, so only the prefix's own
	 * "&4" adds colour. The user entry gives a prefix and the suffix " (S)".
	 */
	private void writeFormatsAndPrefix(String plugin, String prefix) throws Exception {
		StringBuilder formats = new StringBuilder();
		for (Channel channel : CHANNELS) {
			formats.append(channel.name()).append("Format: '").append(channel.name()).append(" %PREFIX%%NAME%%SUFFIX%: %MSG%'\n");
		}
		writeConfig("AdminChatChannel", formats.toString());
		writeConfig(plugin, "users:\n  Steve:\n    prefix: '" + prefix + "'\n    suffix: ' (S)'\n");
	}

	/**
	 * Each permission plug-in is paired with each channel index, 0 to 3.
	 */
	@ParameterizedTest
	@CsvSource({"PermissionsEx, 0", "PermissionsEx, 1", "PermissionsEx, 2", "PermissionsEx, 3",
			"GroupManager, 0", "GroupManager, 1", "GroupManager, 2", "GroupManager, 3"})
	void prefixAndSuffixComeFromThePermissionPlugin(String plugin, int index) throws Exception {
		Channel channel = CHANNELS.get(index);
		writeFormatsAndPrefix(plugin, "&4Boss ");
		start(plugin);
		run("+Steve " + channel.speak());
		String log = "[INFO] [AdminChatChannel " + channel.name() + " Log] Steve : ";
		// The prefix's "&4" becomes "§4", and the suffix is placed right after the name.
		assertEquals(List.of("[Steve] " + channel.name() + " §4Boss Steve (S): hi", log + "hi"), run("Steve> /" + channel.command() + " hi"));
		run("Steve> /" + channel.command());
		// Toggled chat uses the same format and hooks as a direct send.
		assertEquals(List.of("[Steve] " + channel.name() + " §4Boss Steve (S): there", log + "there"), run("Steve> there"));
	}

	@Test
	void permissionsExWinsOverGroupManager() throws Exception {
		writeFormatsAndPrefix("GroupManager", "GM ");
		writeConfig("PermissionsEx", "users:\n  Steve:\n    prefix: 'PEX '\n");
		start("PermissionsEx", "GroupManager");
		run("+Steve acc.adminchat.speak");
		// The PermissionsEx entry has no suffix, and no " (S)" appears either, so the prefix and
		// suffix both come from PermissionsEx.
		assertEquals("[Steve] Admin PEX Steve: hi", run("Steve> /adminchat hi").get(0));
	}

	@Test
	void townyChatHookKeepsChannelChatOutOfTownyChatAfterTenTicks() throws Exception {
		start("TownyChat");
		run("+Steve acc.adminchat.speak", "+Bob", "Steve> /adminchat");
		assertEquals(List.of(), tick(9));
		// The hook turns on at exactly the tenth tick.
		assertEquals(List.of(HOOK), tick(1));
		String line = CHANNELS.get(0).line("Steve", "secret");
		// Toggled channel chat skips TownyChat, and only the sender and the log see it.
		assertEquals(List.of("[Steve] " + line, "[INFO] [AdminChatChannel Admin Log] Steve : secret"), run("Steve> secret"));
		// Normal chat still goes through TownyChat for everyone.
		assertEquals(List.of("[Steve] [TownyChat] Bob: hello", "[Bob] [TownyChat] Bob: hello"), run("Bob> hello"));
	}

	@Test
	void noTownyChatHookWhenDisabledWithinTheTenTicks() throws Exception {
		start("TownyChat");
		server.stop();
		// Stopping before the tenth tick means the hook message never appears.
		assertEquals(List.of(), tick(10));
	}

	@Test
	void detectsDynmap() throws Throwable {
		start("dynmap");
		Object dynmap = server.getPluginManager().getPlugin("dynmap");
		assertEquals(true, mainField("dmap", boolean.class));
		// The field holds the very dynmap plug-in instance. Its declared type is taken as the
		// plug-in's first interface because findStaticGetter needs the exact field type.
		assertSame(dynmap, mainField("dynmap", dynmap.getClass().getInterfaces()[0]));
	}
}
