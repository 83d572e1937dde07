/*
 * Runs the chat-channel plug-in through StandInServerTestBase and checks the exact lines printed.
 * Each test calls start() first, then feeds console-style lines: "+Name perms" joins a player,
 * "Name> text" makes that player chat or run a command, and a bare line runs from the console. The
 * parameterized tests run once for each of the four entries in CHANNELS. They check sending,
 * toggling, losing the config format key, console and command-block senders, and refusal without
 * permission. The other tests cover acfix, global, reload, the info screen and join greetings.
 */
package com.cyrelio.adminchat.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class AdminChatChannelTest extends StandInServerTestBase {
	private static final String CONFIG_ERROR = "§c§lError: §cIt looks like there was a error loading the config! Is the config a older version? or did you remove the ";

	@Test
	void enablesWithConfigAndCommandsAndDisablesCleanly() throws Throwable {
		start();
		assertTrue(config("AdminChatChannel").isFile());
		// Each command name is run bare from the console, and the test expects no output at all.
		assertEquals(List.of(), run("adminchat", "modchat", "helperchat", "staffchat", "acfix", "global", "accreload", "acc"));
		// start() is given no other plug-ins here, so all three of Main's detection flags stay
		// false.
		assertEquals(List.of(false, false, false), List.of(mainField("pexon", boolean.class), mainField("gmon", boolean.class), mainField("dmap", boolean.class)));
		server.stop();
		// Stopping the server must clear Main's static plugin reference.
		assertNull(mainField("plugin", org.bukkit.plugin.java.JavaPlugin.class));
		// Once the server is stopped, ten ticks print nothing, so any task the plug-in scheduled
		// at enable no longer runs.
		assertEquals(List.of(), tick(10));
	}

	@ParameterizedTest
	@MethodSource("channels")
	void sendsALineToHoldersAndOpsColouringOnlyWithColourPermission(Channel channel) throws Exception {
		start();
		// The first sender holds only the speak permission, the second also holds acc.chat.colors,
		// one player is op and the last holds nothing.
		run("+Steve " + channel.speak(), "+Cara " + channel.speak() + " acc.chat.colors", "+Alex op", "+Bob");
		String plain = channel.line("Steve", "hi &aall");
		// The op receives the line without the speak permission, and the player with no
		// permissions gets nothing. The console log keeps the raw "&a".
		assertEquals(List.of("[Steve] " + plain, "[Cara] " + plain, "[Alex] " + plain, "[INFO] [AdminChatChannel " + channel.name() + " Log] Steve : hi &aall"),
				run("Steve> /" + channel.command() + " hi &aall"));
		// With acc.chat.colors, "&a" becomes "§a" in the delivered line, but the log line below
		// still shows "&a".
		String coloured = channel.line("Cara", "hi §aall");
		assertEquals(List.of("[Steve] " + coloured, "[Cara] " + coloured, "[Alex] " + coloured, "[INFO] [AdminChatChannel " + channel.name() + " Log] Cara : hi &aall"),
				run("Cara> /" + channel.command() + " hi &aall"));
	}

	@ParameterizedTest
	@MethodSource("channels")
	void toggleMovesThePlayerBetweenChannels(Channel channel) throws Exception {
		start();
		// The next channel in the list wraps around, so for Staff (index 3) it is (3+1)%4=0, which
		// is Admin.
		Channel other = CHANNELS.get((CHANNELS.indexOf(channel) + 1) % CHANNELS.size());
		// The player needs the speak permission of both channels, so the test grants all four.
		run("+Steve " + CHANNELS.stream().map(Channel::speak).collect(Collectors.joining(" ")));
		assertEquals(List.of("[Steve] " + channel.name() + " chat §aenabled§f!"), run("Steve> /" + channel.command()));
		// Toggling a second channel turns the first off in the same message, so at most one
		// channel is on at a time.
		assertEquals(List.of("[Steve] " + channel.name() + " chat §cdisabled§f!. " + other.name() + " chat §aenabled§f!"), run("Steve> /" + other.command()));
		assertEquals(List.of("[Steve] " + other.name() + " chat §cdisabled§f!. " + channel.name() + " chat §aenabled§f!"), run("Steve> /" + channel.command()));
		// Toggling the active channel again turns it off and names no other channel.
		assertEquals(List.of("[Steve] " + channel.name() + " chat §cdisabled§f!"), run("Steve> /" + channel.command()));
	}

	@ParameterizedTest
	@MethodSource("channels")
	void toggledChatGoesToTheChannelUntilThePermissionIsLost(Channel channel) throws Exception {
		// Without a permission plug-in the prefix and suffix placeholders are left out.
		char c = channel.colour();
		// The written format matches the default layout, so channel.line() still predicts the
		// delivered text.
		writeConfig("AdminChatChannel", channel.name() + "Format: '&" + c + "[" + channel.name() + "] &f%PREFIX%%DISNAME%%SUFFIX%&7: &" + c + "%MSG%'\n");
		start();
		run("+Steve " + channel.speak() + " acc.chat.colors", "+Alex op", "+Bob", "Steve> /" + channel.command());
		// Each '%' in the message arrives as a full-width '％', both in the chat line and in the
		// log.
		String line = channel.line("Steve", "100% §asure".replace('%', '％'));
		assertEquals(List.of("[Steve] " + line, "[Alex] " + line, "[INFO] [AdminChatChannel " + channel.name() + " Log] Steve : 100％ &asure"),
				run("Steve> 100% &asure"));
		// Joining again with no permissions drops the speak permission, so the next line goes to
		// normal chat for everyone.
		run("+Steve");
		assertEquals(List.of("[Steve] <Steve> hi", "[Alex] <Steve> hi", "[Bob] <Steve> hi"), run("Steve> hi"));
		// Getting the permission back does not turn the toggle on again, so chat stays global.
		run("+Steve " + channel.speak());
		assertEquals(List.of("[Steve] <Steve> back", "[Alex] <Steve> back", "[Bob] <Steve> back"), run("Steve> back"));
	}

	@ParameterizedTest
	@MethodSource("channels")
	void missingFormatKeyStopsSendingToggleAndChannelChat(Channel channel) throws Exception {
		start();
		run("+Steve " + channel.speak() + " acc.plugin.reload", "+Alex op", "Steve> /" + channel.command());
		// Removes only this channel's Format line from the config file on disk, and the reload
		// below picks that up.
		List<String> kept = Files.readAllLines(config("AdminChatChannel").toPath()).stream()
				.filter(line -> !line.startsWith(channel.name() + "Format:")).toList();
		Files.write(config("AdminChatChannel").toPath(), kept);
		run("Steve> /accreload");
		String error = "[Steve] " + CONFIG_ERROR + channel.name() + "Format?";
		assertEquals(List.of(error), run("Steve> /" + channel.command() + " hi"));
		assertEquals(List.of(error), run("Steve> /" + channel.command()));
		// While toggled on, the first plain chat line prints the error once and then falls back to
		// normal chat.
		assertEquals(List.of(error, "[Steve] <Steve> hi", "[Alex] <Steve> hi"), run("Steve> hi"));
		// No error this time, so the failed send also turned the toggle off.
		assertEquals(List.of("[Steve] <Steve> again", "[Alex] <Steve> again"), run("Steve> again"));
	}

	@ParameterizedTest
	@MethodSource("channels")
	void consoleSendsWithEveryAmpersandTurnedAndOneLogLine(Channel channel) throws Exception {
		start();
		// With nobody online, the console still sees the line as a single INFO entry, and no
		// separate channel log line is printed.
		assertEquals(List.of("[INFO] " + channel.line("Console", "nobody hears")), run("/" + channel.command() + " nobody hears"));
		run("+Steve " + channel.speak(), "+Alex op", "+Bob");
		String line = channel.line("Console", "R§D §ahi");
		// The console needs no colour permission, and every '&' is turned, even the one in "R&D",
		// giving "R§D".
		assertEquals(List.of("[Steve] " + line, "[Alex] " + line, "[INFO] " + line), run(channel.command() + " R&D &ahi"));
	}

	@ParameterizedTest
	@MethodSource("channels")
	void commandBlockSendsUnderItsName(Channel channel) throws Exception {
		start();
		run("+Steve " + channel.speak(), "+Bob");
		// A "block>" sender is a command block and appears under the name CommandBlock. No log
		// line is printed for it.
		assertEquals(List.of("[Steve] " + channel.line("CommandBlock", "open §agate")), run("block> " + channel.command() + " open &agate"));
	}

	@ParameterizedTest
	@MethodSource("channels")
	void refusesAndLogsAPlayerWithoutTheSpeakPermission(Channel channel) throws Exception {
		start();
		run("+Bob", "+Alex " + channel.speak());
		// The console log line uses the lower-case channel name.
		List<String> refusal = List.of("[Bob] §c§lHey?! §fwhat do you think you are doing? You are not allowed to do that command! Logging this to console...",
				"[INFO] [Admin Chat Channel] player: Bob did just try to use " + channel.name().toLowerCase() + " chat but was not allowed to do it!");
		assertEquals(refusal, run("Bob> /" + channel.command() + " hi"));
		assertEquals(refusal, run("Bob> /" + channel.command()));
		// The refused toggle left the player in normal chat.
		assertEquals(List.of("[Bob] <Bob> hi", "[Alex] <Bob> hi"), run("Bob> hi"));
	}

	@Test
	void acfixTakesAPlayerWithoutSpeakOutOfEveryChannel() throws Exception {
		start();
		// The sender holds speak for admin and mod and has modchat toggled on, while the fixer
		// holds only acc.chat.fix.
		run("+Mia acc.chat.fix", "+Alex", "+Bob", "+Steve acc.adminchat.speak acc.modchat.speak", "Steve> /modchat");
		// A player without acc.chat.fix gets no output at all.
		assertEquals(List.of(), run("Alex> /acfix Steve"));
		assertEquals(List.of("[Mia] §cPlease do /acfix (player name)!"), run("Mia> /acfix"));
		assertEquals(List.of("[Mia] §cCould not find any players with that name!"), run("Mia> /acfix Nobody"));
		assertEquals(List.of("[Mia] §cThis command can only be used on players that have mod/helper/admin/staff chat toggled on!"), run("Mia> /acfix Bob"));
		// The check is on acc.adminchat.speak specifically, even though the target is in mod chat.
		assertEquals(List.of("[Mia] §cThis command can only be used on players that dont have acc.adminchat.speak permission!"), run("Mia> /acfix Steve"));
		run("+Steve acc.modchat.speak");
		// The lowercase "steve" still finds the player, and the target is told who turned the
		// chats off.
		assertEquals(List.of("[Mia] §aToggled §coff §aall staff chats for §fSteve§a.", "[Steve] Mia §aturned your staff chats §coff§a!"), run("Mia> /acfix steve"));
		// After the fix, the target's chat reaches everyone as normal chat.
		assertEquals(List.of("[Mia] <Steve> hi", "[Alex] <Steve> hi", "[Bob] <Steve> hi", "[Steve] <Steve> hi"), run("Steve> hi"));
	}

	@Test
	void globalLeavesEveryChannel() throws Exception {
		start();
		run("+Steve acc.staffchat.speak", "Steve> /staffchat");
		// Leaving through /global turns off whichever channel is active.
		assertEquals(List.of("[Steve] §cDisabled§f all staff chats! Global chat §aenabled§f!"), run("Steve> /global"));
		assertEquals(List.of("[Steve] <Steve> hi"), run("Steve> hi"));
		// A second /global only reports that the player is already in global chat.
		assertEquals(List.of("[Steve] §cYou are already in global chat."), run("Steve> /global"));
	}

	@Test
	void reloadAppliesAnEditedConfigFromTheNextLine() throws Exception {
		start();
		run("+Rita acc.plugin.reload acc.adminchat.speak", "+Steve", "Rita> /adminchat before");
		writeConfig("AdminChatChannel", "AdminFormat: '&4A> %NAME%: %MSG%'\n");
		// The player lacks acc.plugin.reload, so nothing is printed and the edited config is not
		// applied yet.
		assertEquals(List.of(), run("Steve> /accreload"));
		// subList(0, 1) keeps only the sender's own line and drops the log line.
		assertEquals(List.of("[Rita] " + CHANNELS.get(0).line("Rita", "old")), run("Rita> /adminchat old").subList(0, 1));
		assertEquals(List.of("[Rita] §cAdmin-Chat-Channel §freloaded!"), run("Rita> /accreload"));
		// After a permitted reload, the new format applies, with %NAME% filled and "&4" turned
		// into "§4".
		assertEquals(List.of("[Rita] §4A> Rita: new"), run("Rita> /adminchat new").subList(0, 1));
	}

	@Test
	void infoScreenShowsTheVersion() throws Exception {
		start();
		run("+Bob");
		List<String> screen = run("Bob> /acc");
		// The info screen is exactly ten lines, and the version is on the second.
		assertEquals(10, screen.size());
		assertEquals("[Bob]  §c§lAdmin-Chat-Channel V2.0.2 by PluginAuthor", screen.get(1));
	}

	@Test
	void greetsTheNamedPlayersAndTellsOpsOnEverySecondDeveloperJoin() throws Exception {
		start();
		String greeting = "§6§lHey! §eACC is on :) Version : 2.0.2";
		String notice = "[Alex] §6§lPssst! §eDevPlayerA is the developer of Admin Chat Channel!";
		// Ordinary joins print nothing.
		assertEquals(List.of(), run("+Alex op", "+Bob"));
		// The developer name gets the greeting, and only the op, not the plain player, gets the
		// notice.
		assertEquals(List.of("[DevPlayerA] " + greeting, notice), run("+DevPlayerA"));
		assertEquals(List.of("[FriendPlayerB] " + greeting, "[FriendPlayerC] " + greeting), run("+FriendPlayerB", "+FriendPlayerC"));
		// The second developer join in this run sends the greeting but no notice.
		assertEquals(List.of("[DevPlayerA] " + greeting), run("+DevPlayerA"));
		// The third developer join sends the notice again, so ops are told on the first, third and
		// every other odd-numbered join.
		assertEquals(List.of("[DevPlayerA] " + greeting, notice), run("+DevPlayerA"));
	}
}
