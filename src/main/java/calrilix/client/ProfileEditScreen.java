/*
 * Builds a dialog that names a new profile or renames, rebinds, shares and deletes an existing one
 * through the ProfileStore it is given. The name and server address stay in fields until Save or a
 * button uses them. Toggles and server bindings write to the store at once, then call rebuild so
 * the rows show the new state. Save and the error line both depend on valid(), and note holds the
 * message from the last share or delete attempt while the name is acceptable.
 */
package calrilix.client;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;

/**
 * Edits one profile: its name and, for an existing profile, its share code. A chat profile also
 * lists the servers it is bound to; a colour profile does not.
 */
public class ProfileEditScreen extends DialogScreen {
    /**
     * The profile name as it was when the screen opened; every store call aimed at this profile
     * uses it rather than the edited name, since the file is only renamed on Save.
     */
    private final String original;
    private final boolean isNew;
    private final ProfileStore store;

    private String name;
    private String serverInput = "";
    /**
     * Stays null until a share or delete attempt sets it, so the error line shows nothing until
     * then.
     */
    private String note;

    public ProfileEditScreen(Screen parent, String profile, boolean isNew, ProfileStore store) {
        super(parent, isNew ? "New profile" : "Edit profile",
                store.isChats()
                        ? "A chat profile stores windows, tabs and chat options."
                        : "A color profile stores the theme and colors of the menu.",
                false);
        this.store = store;
        original = profile;
        this.isNew = isNew;
        name = profile;
    }

    /**
     * Checks the sanitized name, because that is what the store will save. Profile files are named
     * in lower case, so for an existing profile a case-only change such as "default" to "Default"
     * passes even though exists() finds its own file.
     */
    private boolean valid() {
        String clean = ProfileStore.sanitize(name);
        if (clean.isEmpty()) return false;
        return isNew ? !store.exists(clean)
                : clean.equalsIgnoreCase(original) || !store.exists(clean);
    }

    @Override
    protected void build() {
        add(new SectionRow("Name", null));
        add(new FieldRow(field(name, 24, v -> name = v)));

        if (isNew) {
            // A new profile begins as a copy of the current settings, so there is nothing else
            // to ask here.
            add(new SectionRow("Copy of your current setup",
                    "The new profile starts with your current settings."));
        } else {
            if (store.isChats()) buildServers();
            buildSharing();
        }

        // Tied to !isNew, as a new profile has no file yet to delete.
        footerLeft("Delete profile", STYLE_DANGER, this::delete, () -> !isNew);
        footerRight("Cancel", STYLE_NORMAL, this::onClose, null);
        footerRight("Save", STYLE_PRIMARY, this::save, this::valid);
        error(() -> {
            if (!valid()) return "Pick a free name for the profile.";
            return note;
        });
    }

    /** The default toggle and the servers on which this profile turns on by itself. A server can only have one. */
    private void buildServers() {
        add(new SectionRow("Default profile", null));
        // Only switching on sets a default; switching off just rebuilds, so the card stays on
        // until another profile becomes the default.
        add(new ToggleCard("Use everywhere",
                "Used on every server that has no profile of its own.",
                () -> original.equalsIgnoreCase(store.defaultProfile()),
                v -> { if (v) store.setDefault(original); rebuild(); }));

        add(new SectionRow("Servers",
                "This profile turns on by itself on these servers."));
        List<String> servers = store.serversOf(original);
        for (String s : servers) {
            add(new ActionCard(s, null, () -> {}, () -> {
                store.unbind(s);
                rebuild();
            }));
        }
        add(new FieldRow(field(serverInput, 64, v -> serverInput = v)));
        add(new ButtonRow("+  Add server", () -> {
            // The store keeps one profile per server key, so binding a server here moves it away
            // from any other profile.
            store.bind(serverInput, original);
            // Cleared even when bind ignored a blank address.
            serverInput = "";
            rebuild();
        }));

        String current = ProfileStore.currentServer();
        // currentServer is empty when nothing is being played, and "singleplayer" for a local
        // world.
        if (!current.isEmpty()) {
            add(new ButtonRow(Lang.t("+  Current: ") + current, () -> {
                store.bind(current, original);
                rebuild();
            }));
        }
    }

    private void buildSharing() {
        add(new SectionRow("Share",
                "Send the code to a friend. They import it from the profiles page."));
        add(new ButtonRow("Copy share code", () -> {
            String code = store.exportCode(original);
            // exportCode first saves the live settings if this profile is active, and returns null
            // when the file cannot be read or compressed.
            if (code != null && minecraft != null) {
                minecraft.keyboardHandler.setClipboard(code);
                note = Lang.t("Share code copied");
            } else {
                note = Lang.t("Could not make a code");
            }
        }));
    }

    private void save() {
        if (isNew) {
            store.create(name);
        } else if (!ProfileStore.sanitize(name).equals(original)) {
            store.rename(original, name);
        }
        onClose();
    }

    private void delete() {
        // The store refuses to delete the last remaining profile or one with no file; the screen
        // then stays open and shows the note.
        if (!store.delete(original)) {
            note = Lang.t("You need at least one profile.");
            return;
        }
        onClose();
    }
}
