package ru.garrarel.test.squads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

import ru.garrarel.squads.SquadsMod;
import ru.garrarel.squads.common.Squad;
import ru.garrarel.squads.server.SquadsServer;

/** Verification with the coin, upgrades bought with activity coins, withdrawal, tag colour. */
class VerifyUpgradeTest {

    /** A clan verified through the coin: the coin's use opens the rename, the rename packet completes it. */
    static Squad verifiedClan(String leader, String tag) {
        Squad s = Sq.clan(leader);
        EntityPlayerMP p = Sq.player(leader);
        // The coin is put in the inventory and then used, which opens the rename; the rename
        // packet below completes the verification.
        ItemStack coin = new ItemStack(SquadsMod.squadVerification);
        p.field_71071_by.func_70441_a(coin);
        SquadsMod.squadVerification.func_77659_a(coin, p.field_70170_p, p);
        // Op 13 carries the new tag and the new name as two strings.
        Sq.send(leader, 13, tag, "Clan " + tag);
        return s;
    }

    @Test
    void verifyWithCoinAndRename() {
        Squad s = Sq.clan("VfLead");
        // without a coin the rename is refused and nothing changes
        assertTrue(Sq.send("VfLead", 13, "VFA", "Verified One").contains("монета верификации"));
        assertFalse(s.verified);

        EntityPlayerMP p = Sq.player("VfLead");
        p.field_71071_by.func_70441_a(new ItemStack(SquadsMod.squadVerification));
        // the UNV tag is reserved
        assertTrue(Sq.send("VfLead", 13, "UNV", "Verified One").contains("зарезервирован"));
        String out = Sq.send("VfLead", 13, "VFA", "Verified One");
        assertTrue(out.contains("успешно прошёл верификацию"), out);
        assertTrue(s.verified);
        assertEquals("VFA", s.tag);
        assertEquals("Verified One", s.name);
        // A successful verification takes the coin.
        assertFalse(SquadsServer.hasVerificationCoin(p));
        assertTrue(SquadsServer.isInVerifiedSquad("VfLead"));
        // the taken tag is refused to another clan
        Squad other = Sq.clan("VfOther");
        Sq.player("VfOther").field_71071_by.func_70441_a(new ItemStack(SquadsMod.squadVerification));
        assertTrue(Sq.send("VfOther", 13, "VFA", "Other Name").contains("тег уже занят"));
        assertFalse(other.verified);
    }

    @Test
    void buyNeedsCoinsAndWithdrawABalance() {
        // buying and withdrawing from the upgrades screen: ClanWindowTest
        verifiedClan("UpLead", "UPG");
        // Op 14 buys the named module; the clan has no activity coins yet.
        assertTrue(Sq.send("UpLead", 14, "slots").contains("Недостаточно монет"));
        // Op 15 withdraws the given int amount from the clan balance, which is empty here.
        assertTrue(Sq.send("UpLead", 15, 5).contains("баланс клана пуст"));
    }

    @Test
    void tagColour() {
        Squad plain = Sq.clan("TcPlain");
        // Op 18 sends the colour code as one byte; the byte cast matters, since a char would reach
        // the Integer cast in Sq.send and throw.
        assertTrue(Sq.send("TcPlain", 18, (byte) 'a').contains("только верифицированным"));
        assertEquals(Squad.DEFAULT_TAG_COLOR, plain.tagColor);

        Squad s = verifiedClan("TcLead", "TCL");
        // 'c' is refused for a verified clan while 'a' is accepted.
        assertTrue(Sq.send("TcLead", 18, (byte) 'c').contains("Этот цвет недоступен"));
        assertTrue(Sq.send("TcLead", 18, (byte) 'a').contains("Цвет тега обновлён"));
        assertEquals('a', s.tagColor);
    }
}
