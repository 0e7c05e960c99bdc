/*
 * Opens the client's game menu with key M and checks its buttons by id and label. Clicking a
 * button either opens the named client screen or, for the stash and weapon attachments, makes the
 * server open a container. The recipe viewer selects a recipe from a click in its grid. Each test
 * logs in a different client player, and the screen verb's output shows the open screen and its
 * button labels.
 */
package ru.garrarel.test.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.briralin.data.CraftRegistry;

import java.lang.reflect.Field;


import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;

import org.junit.jupiter.api.Test;

import ru.garrarel.client.gui.menu.GuiRecipeViewer;
import ru.garrarel.test.Console;

/** The game menu of the client start: its key, its buttons and the screens they open. */
class GameMenuTest {

    @Test
    void menuKeyOpensGameMenuWithItsButtons() {
        Console.client("MenuKeyUser");
        String out = Console.run("key M", "screen");
        assertTrue(out.contains("[Screen] GuiGameMenu"), out);
        assertTrue(out.contains("button 0: Карта"), out);
        assertTrue(out.contains("button 2: Обвес оружия"), out);
        assertTrue(out.contains("button 3: Схрон"), out);
        assertTrue(out.contains("button 5: Кланы"), out);
        assertTrue(out.contains("button 1: Пополнение счета и магазин"), out);
        assertTrue(out.contains("button 11: §6ГАЙДЫ"), out);
    }

    @Test
    void eachButtonOpensItsScreenOrAsksTheServer() {
        Console.client("MenuButtonUser");
        // Each pair is a button id and the screen it opens. Every round starts with close so that
        // key M opens the menu afresh.
        String[][] screens = { { "0", "GuiMap" }, { "1", "GuiShopPreview" }, { "5", "GuiSquadsMain" }, { "11", "GuiFaqPanel" } };
        for (String[] s : screens) {
            String out = Console.run("close", "key M", "click " + s[0], "screen");
            assertTrue(out.contains("[Screen] " + s[1]), s[0] + ": " + out);
        }

        // Stash: packet 59; the server opens the player's storage.
        Console.run("close", "key M", "click 3");
        // The stash opens only on the server, so the check reads the server player's open
        // container rather than a client screen.
        assertTrue(Console.player("MenuButtonUser").field_71070_bA.getClass().getSimpleName().equals("PersonalStorageContainer"));

        // Weapon attachments: packet 11; the server opens the mod table and the client shows it.
        String out = Console.run("close", "key M", "click 2", "screen");
        assertTrue(out.contains("[Screen] GuiGunModTable"), out);
        assertTrue(Console.player("MenuButtonUser").field_71070_bA.getClass().getSimpleName().equals("ContainerGunModTable"));
    }

    @Test
    void recipeTabButtonOpensTheTabInTheViewer() throws Exception {
        Console.client("RecipeUser");
        // Button 100 is the recipe tab; clicking it replaces the menu with the viewer.
        String out = Console.run("key M", "click 100", "screen");
        assertTrue(out.contains("[Screen] GuiRecipeViewer"), out);
        // the grid's first slot (guiLeft 125 + 8, guiTop 9 + 18): its recipe is selected, and the
        // frames after draw its materials below
        out = Console.run("mouse 141 35", "tick 1");
        Field selected = GuiRecipeViewer.class.getDeclaredField("selectedRecipe");
        selected.setAccessible(true);
        // Reflection reads the viewer's private selectedRecipe, which must be the same object as
        // the first recipe on page 0 of the first tab.
        assertSame(CraftRegistry.getRecipesForTab(CraftRegistry.getTabs().get(0).id, 0).get(0), selected.get(Minecraft.func_71410_x().field_71462_r));
        // The tick after the click draws the frames, and none of them may report a drawing
        // failure.
        assertFalse(out.contains("failed to draw"), out);
        // Button 0 in the viewer leads back to the game menu.
        out = Console.run("click 0", "screen");
        assertTrue(out.contains("[Screen] GuiGameMenu"), out);
    }

    @Test
    void keysOpenWhatTheyName() {
        Console.client("KeysUser");
        // Key U opens the squads screen directly on the client, without the menu.
        assertTrue(Console.run("key U", "screen").contains("[Screen] GuiSquadsMain"));
        Console.run("close", "key B");
        // Key B opens the stash, which is seen through the server player's open container.
        assertTrue(Console.player("KeysUser").field_71070_bA.getClass().getSimpleName().equals("PersonalStorageContainer"));
    }

}
