/*
 * Builds trophy items whose display name and tooltip depend on a fixed rarity and on which trophy
 * instance a stack holds. The constructor derives both string keys from one texture argument and
 * stores the rarity. func_77653_i prefixes the base name with "Трофей: " in the rarity's color, or
 * in rainbow text for UNUSUAL. func_77624_a first appends a quality line, then finds the stack's
 * trophy by identity against static fields of Items and appends that trophy's fixed description
 * lines. No mutable state is shared; every output comes from the final rarity and the stack's
 * item.
 */
package ru.garrarel.items;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import ru.garrarel.tabs.Tabs;
import ru.garrarel.utils.RainbowText;

/**
 * One class serves every trophy, so per-trophy behavior is keyed on object identity rather than on
 * subclasses. A new trophy therefore needs its instance stored in an Items field and a matching
 * block in func_77624_a; without the block it still shows a name and a quality line, but no
 * description.
 */
public class ItemTrophy extends Item {

    /**
     * Set once in the constructor and never reassigned. It drives both the name color in
     * func_77653_i and the quality line in func_77624_a, so those two always agree for a given
     * item.
     */
    private final Rarity rarity;

    /**
     * The rarity is stored without a check, yet both overrides dereference it. With null, the
     * comparison against UNUSUAL is false, so the else branch calls getTextColor on null and
     * throws NullPointerException the first time a name or tooltip is built. Callers must pass a
     * non-null value.
     */
    public ItemTrophy(String texture, Rarity rarity) {
        // The same "garrarel:" plus texture string is passed here and two lines below, so one
        // constructor argument sets both values. Renaming a trophy's texture changes the other key
        // as well.
        this.func_111206_d("garrarel:" + texture);
        this.func_77625_d(1);
        this.func_77655_b("garrarel:" + texture);
        this.func_77637_a(Tabs.SCSTrophies);
        this.rarity = rarity;
    }

    /**
     * Returns the stored rarity unchanged. Code outside this class can read it here, since the
     * field is private.
     */
    public Rarity getRarityType() {
        return this.rarity;
    }

    /**
     * Wraps the name from the superclass instead of replacing it, so the localized base text stays
     * the single source of the trophy's title and only the prefix and coloring are added here.
     */
    @Override
    public String func_77653_i(ItemStack stack) {
        String baseName = super.func_77653_i(stack);

        // UNUSUAL is the only rarity drawn multicolored. Its color comes from
        // RainbowText.applyRainbow applied to the whole base name, not from getTextColor.
        if (this.rarity == Rarity.UNUSUAL) {
            String coloredBase = RainbowText.applyRainbow(baseName);
            return "\u00A7fТрофей: " + coloredBase + "\u00A7f";
        } else {
            return "\u00A7fТрофей: " + this.rarity.getTextColor() + baseName;
        }
    }

    /**
     * Appends to the supplied list and never clears or reorders it, so these entries follow
     * anything already in it. The quality line is added first, then at most the description blocks
     * whose Items field is the stack's item. The player and advancedTooltips arguments are not
     * read, so the output is the same for every player and tooltip mode.
     */
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List lines, boolean advancedTooltips) {
        // Первая строка — качество с радужным эффектом для UNUSUAL
        if (this.rarity == Rarity.UNUSUAL) {
            // This mirrors the name logic: UNUSUAL gets rainbow text built from the rarity's name,
            // and the other rarities get their text color followed by the name. The label
            // "Качество: " itself is always white.
            lines.add("\u00A7fКачество: " + RainbowText.applyRainbow(this.rarity.getName()));
        } else {
            lines.add("\u00A7fКачество: " + this.rarity.getTextColor() + this.rarity.getName());
        }

        // Индивидуальные тултипы
        if (ru.garrarel.items.Items.bugtrophy != null && stack.func_77973_b() == ru.garrarel.items.Items.bugtrophy) {
            // Each block uses the same test: the Items field must be non-null and the very same
            // object as the stack's item. The null check matters. Without it, a field that was
            // never assigned would match any stack whose func_77973_b returns null and add a
            // description that does not belong to it.
            lines.add("\u00A77\u00A7oНаграда игроку, переживший первый запуск сервера SCS.");
            lines.add("\u00A77\u00A7oИгрок был там, когда сервер ломался на глазах.");
            lines.add("\u00A77\u00A7oНастоящий ветеран сервера.");
        }
        // The blocks are separate ifs rather than an else-if chain. If two Items fields ever
        // pointed to one object, both descriptions would be appended, in source order. As written,
        // a stack gets the lines of every block whose field it matches.
        if (ru.garrarel.items.Items.besttester != null && stack.func_77973_b() == ru.garrarel.items.Items.besttester) {
            lines.add("\u00A77\u00A7oНаграда игроку, который отличился во время тестов второго открытия.");
            lines.add("\u00A77\u00A7oЗа помощь в поиске ошибок, тестировании механик и развитии сервера.");
            lines.add("\u00A77\u00A7oКогда сервер готовился к новому началу,");
            lines.add("\u00A77\u00A7oон был среди тех, кто проверял каждый баг");
        }
        if (ru.garrarel.items.Items.tester != null && stack.func_77973_b() == ru.garrarel.items.Items.tester) {
            lines.add("\u00A77\u00A7oНаграда игроку, который участвовал в тестах перед вторым запуском сервера.");
            lines.add("\u00A77\u00A7oОн был среди тех, кто первым испытал новый мир SCS");
            lines.add("\u00A77\u00A7oи помог подготовить сервер ко второму открытию.");
        }
        if (ru.garrarel.items.Items.zeekuwa != null && stack.func_77973_b() == ru.garrarel.items.Items.zeekuwa) {
            lines.add("\u00A77\u00A7oНаграда игроку, который участвовал в развитии проекта,");
            lines.add("\u00A77\u00A7oОн был как второй рукой Артёма Nightfall'а");
            lines.add("\u00A77\u00A7oДжордж, ты ковбой. Ты остановись, блять ты кончай,");
            lines.add("\u00A77\u00A7oты патроны спрячь подальше на склад и забудь про своего папу.");
        }
        if (ru.garrarel.items.Items.airdev != null && stack.func_77973_b() == ru.garrarel.items.Items.airdev) {
            lines.add("\u00A77\u00A7oНаграда игроку, который стоял у истоков авиации на сервере.");
            lines.add("\u00A77\u00A7oОн внес огромный вклад в разработку и настройку самолётов и вертолётов,");
            lines.add("\u00A77\u00A7oреализовали их игровую логику и баланс.");
            lines.add("\u00A77\u00A7oБлагодаря его работе небо сервера стало живым.");
        }
        if (ru.garrarel.items.Items.win2x2 != null && stack.func_77973_b() == ru.garrarel.items.Items.win2x2) {
            lines.add("\u00A77\u00A7oНаграда игроку, ставшему чемпионом первого турнира сервера в формате 2x2.");
            lines.add("\u00A77\u00A7oОн вписал своё имя в историю SCS");
            lines.add("\u00A77\u00A7oкак один из первых победителей командного турнира.");
            lines.add("\u00A77\u00A7oПройдя через нижнюю сетку, команда вернулась сильнее");
            lines.add("\u00A77\u00A7oи забрала финал всухую.");
        }
        if (ru.garrarel.items.Items.win1x1 != null && stack.func_77973_b() == ru.garrarel.items.Items.win1x1) {
            lines.add("\u00A77\u00A7oВручается за первое место в дебютном турнире 1\u04451.");
            lines.add("\u00A77\u00A7oОфициальное доказательство того, что вы не просто ");
            lines.add("\u00A77\u00A7o«удачливый нуб», а настоящий кошмар для оппонентов.");
        }
        if (ru.garrarel.items.Items.win2x2prime != null && stack.func_77973_b() == ru.garrarel.items.Items.win2x2prime) {
            lines.add("\u00A77\u00A7oНаграда игрокам, ставшим чемпионами турнира SCS | PRIME CUP 2x2.");
            lines.add("\u00A77\u00A7oТем, кто не сломался после поражения.");
            lines.add("\u00A77\u00A7oОни обуздали снаряжение, изучили каждый угол карты");
            lines.add("\u00A77\u00A7oи прошли путь из нижней сетки до абсолютного триумфа");
            lines.add("\u00A77\u00A7oРеванш взят.");
            lines.add("\u00A77\u00A7oСправедливость восстановлена.");
        }
        if (ru.garrarel.items.Items.win3x3prime != null && stack.func_77973_b() == ru.garrarel.items.Items.win3x3prime) {
            lines.add("\u00A77\u00A7oНаграда игроку за абсолютное доминирование в рамках");
            lines.add("\u00A77\u00A7oSCS PRIME CUP 3x3");
            lines.add("\u00A77\u00A7oПрошедшему через верхнюю сетку без единого поражения");
            lines.add("\u00A77\u00A7oИстинный триумф мастерства и хладнокровия");
        }
        if (ru.garrarel.items.Items.knowledge != null && stack.func_77973_b() == ru.garrarel.items.Items.knowledge) {
            lines.add("\u00A77\u00A7oНаграда тому, кто знает");
            lines.add("\u00A77\u00A7oкаждый уголок этого сервера");
            lines.add("\u00A77\u00A7oПока другие спрашивают —");
            lines.add("\u00A77\u00A7oон уже объясняет");
        }
        if (ru.garrarel.items.Items.clanprime != null && stack.func_77973_b() == ru.garrarel.items.Items.clanprime) {
            lines.add("\u00A77\u00A7oНаграда игроку, ставшему чемпионом первого турнира в");
            lines.add("\u00A77\u00A7oформате 5x5.");
            lines.add("\u00A77\u00A7oОн вписал своё имя в историю SCS как один из первых ");
            lines.add("\u00A77\u00A7oпобедителей масштабного кланового турнира.");
            lines.add("\u00A77\u00A7oПроигрывая финал со счётом 0:1, команда смогла совершить");
            lines.add("\u00A77\u00A7oкамбэк, перевернуть ход серии и забрать победу 2:1.");
        }
        // Every string becomes its own list entry, so long descriptions are split by hand across
        // several add calls. The gray italic prefix is repeated on each entry instead of relying
        // on the previous entry's formatting.
        if (ru.garrarel.items.Items.win2x2primemay != null && stack.func_77973_b() == ru.garrarel.items.Items.win2x2primemay) {
            lines.add("\u00A77\u00A7oНаграда игроку, ставшему чемпионом турнира");
            lines.add("\u00A77\u00A7oSCS | PRIME CUP MAY 2x2.");
            lines.add("\u00A77\u00A7oОн вписал своё имя в историю SCS ");
            lines.add("\u00A77\u00A7oкак один из сильнейших бойцов парного турнира.");
            lines.add("\u00A77\u00A7oЗа весь турнир команда показала доминирующую");
            lines.add("\u00A77\u00A7oигру со статистикой 8 побед и лишь 1 поражение.");
            lines.add("\u00A77\u00A7oПройдя через тяжёлые матчи и сильных соперников, дуэт доказал");
            lines.add("\u00A77\u00A7oсвоё превосходство и заслуженно забрал титул чемпионов.");
        }
        if (ru.garrarel.items.Items.builder != null && stack.func_77973_b() == ru.garrarel.items.Items.builder) {
            lines.add("\u00A77\u00A7oНаграда для мастера, превратившего идеи в легендарные постройки.");
            lines.add("\u00A77\u00A7oЭтот трофей вручается билдеру,");
            lines.add("\u00A77\u00A7oчьи постройки стали частью истории проекта SCS.");
            lines.add("\u00A77\u00A7oЗа креативность, внимание к деталям и огромный вклад в");
            lines.add("\u00A77\u00A7oсоздание уникального игрового мира.");
            lines.add("\u00A77\u00A7o“Каждый блок — часть великого проекта.”");
        }
        if (ru.garrarel.items.Items.win3x3dominion != null && stack.func_77973_b() == ru.garrarel.items.Items.win3x3dominion) {
            lines.add("\u00A77\u00A7oНаграда игроку, ставшему чемпионом турнира DOMINION CUP MAY 3x3.");
            lines.add("\u00A77\u00A7oПосле поражения в самом начале пути команда оказалась в");
            lines.add("\u00A77\u00A7oнижней сетке, где права на ошибку больше не было.");
            lines.add("\u00A77\u00A7oПреодолев серию тяжелейших матчей, она смогла совершить");
            lines.add("\u00A77\u00A7oневероятный камбэк, добраться до гранд-финала и доказать,");
            lines.add("\u00A77\u00A7oчто настоящий чемпион не сдаётся после первого поражения.");
            lines.add("\u00A77\u00A7oЭтот трофей — символ стойкости, характера и одного из");
            lines.add("\u00A77\u00A7oсамых ярких победных путей в истории турнирной сцены SCS.");
        }
        if (ru.garrarel.items.Items.firstsummercup1x1 != null && stack.func_77973_b() == ru.garrarel.items.Items.firstsummercup1x1) {
            lines.add("\u00A77\u00A7oВручается чемпиону FIRST SUMMER CUP 1x1.");
            lines.add("\u00A77\u00A7oЗнак того, что в честной дуэли один на один");
            lines.add("\u00A77\u00A7oты оказался последним, кто стоял на ногах.");
        }
        // The longest block, with eleven entries. Its wording is a fixed literal, so changing the
        // text means editing these strings here; nothing is read from the stack or the rarity.
        if (ru.garrarel.items.Items.secrettrophy != null && stack.func_77973_b() == ru.garrarel.items.Items.secrettrophy) {
            lines.add("\u00A77\u00A7oВыдаётся игроку, ставшему обладателем одной из");
            lines.add("\u00A77\u00A7oсамых редких привилегий проекта.");
            lines.add("\u00A77\u00A7oSECRET была доступна к покупке лишь ограниченное время");
            lines.add("\u00A77\u00A7oи по высокой цене, поэтому этот трофей — не просто");
            lines.add("\u00A77\u00A7oукрашение, а знак исключительности и статуса.");
            lines.add("\u00A77\u00A7oЕго тёмный стиль символизирует скрытность, редкость");
            lines.add("\u00A77\u00A7oи особое положение владельца среди игроков SCS.");
            lines.add("\u00A77\u00A7oНаграда для тех, кто успел прикоснуться к привилегии,");
            lines.add("\u00A77\u00A7oпоявившейся на проекте лишь на короткий срок.");
            lines.add("\u00A77\u00A7oСимвол элитности и принадлежности к ограниченному");
            lines.add("\u00A77\u00A7oкругу обладателей SECRET.");
        }
        if (ru.garrarel.items.Items.twinstrike2x2 != null && stack.func_77973_b() == ru.garrarel.items.Items.twinstrike2x2) {
            lines.add("\u00A77\u00A7oНаграда игроку, ставшему чемпионом турнира");
            lines.add("\u00A77\u00A7oSCS TWIN STRIKE 2x2.");
            lines.add("\u00A77\u00A7oС самого начала команда показала уверенную игру,");
            lines.add("\u00A77\u00A7oотличную слаженность и хладнокровную тактику.");
            lines.add("\u00A77\u00A7oРаунд за раундом она действовала как единый механизм:");
            lines.add("\u00A77\u00A7oбыстро принимала решения, грамотно контролировала темп");
            lines.add("\u00A77\u00A7oматча и не оставляла соперникам права на ошибку.");
            lines.add("\u00A77\u00A7oПройдя весь путь до финала без единого поражения,");
            lines.add("\u00A77\u00A7oкоманда доказала, что чемпионство рождается не только");
            lines.add("\u00A77\u00A7oиз силы, но и из дисциплины, доверия и взаимодействия.");
            lines.add("\u00A77\u00A7oЭтот трофей — символ безупречного турнирного пути,");
            lines.add("\u00A77\u00A7oкомандного характера и заслуженной победы.");
        }
        // This runner-up text matches the apexpredators2place block word for word, and
        // twinstrike3place matches apexpredators3place. Placement trophies from different
        // tournaments therefore read identically, and only the item's name tells them apart.
        if (ru.garrarel.items.Items.twinstrike2place != null && stack.func_77973_b() == ru.garrarel.items.Items.twinstrike2place) {
            lines.add("\u00A77\u00A7oВыдаётся игроку команды, занявшей второе место в турнире.");
            lines.add("\u00A77\u00A7oСимволизирует сильное выступление, командную слаженность");
            lines.add("\u00A77\u00A7oи достойный путь до финальных матчей.");
        }
        if (ru.garrarel.items.Items.apexpredators != null && stack.func_77973_b() == ru.garrarel.items.Items.apexpredators) {
            lines.add("\u00A77\u00A7oНаграда игроку, ставшему чемпионом турнира");
            lines.add("\u00A77\u00A7oSCS | APEX PREDATORS 3x3.");
            lines.add("\u00A77\u00A7oПуть к чемпионству оказался настоящим испытанием характера.");
            lines.add("\u00A77\u00A7oКоманда уверенно добралась до финала, но после поражения");
            lines.add("\u00A77\u00A7oбыла вынуждена продолжить борьбу в нижней сетке.");
            lines.add("\u00A77\u00A7oВместо того чтобы опустить руки, она одержала решающую");
            lines.add("\u00A77\u00A7oпобеду в финале нижней сетки и вновь завоевала право");
            lines.add("\u00A77\u00A7oсразиться за титул.");
            lines.add("\u00A77\u00A7oДаже в гранд-финале судьба не была на их стороне:");
            lines.add("\u00A77\u00A7oпервый раунд остался за соперником. Однако именно в этот");
            lines.add("\u00A77\u00A7oмомент команда показала, почему достойна звания чемпионов.");
            lines.add("\u00A77\u00A7oСохранив хладнокровие, она переломила ход встречи,");
            lines.add("\u00A77\u00A7oвыиграв два следующих раунда и завершив серию волевым");
            lines.add("\u00A77\u00A7oкамбэком со счёта 0:1 в 2:1.");
            lines.add("\u00A77\u00A7oЭтот трофей — символ несгибаемой воли, умения подниматься");
            lines.add("\u00A77\u00A7oпосле поражений и чемпионского характера, который");
            lines.add("\u00A77\u00A7oпроявляется именно тогда, когда цена ошибки максимальна.");
        }
        if (ru.garrarel.items.Items.apexpredators2place != null && stack.func_77973_b() == ru.garrarel.items.Items.apexpredators2place) {
            lines.add("\u00A77\u00A7oВыдаётся игроку команды, занявшей второе место в турнире.");
            lines.add("\u00A77\u00A7oСимволизирует сильное выступление, командную слаженность");
            lines.add("\u00A77\u00A7oи достойный путь до финальных матчей.");
        }
        if (ru.garrarel.items.Items.apexpredators3place != null && stack.func_77973_b() == ru.garrarel.items.Items.apexpredators3place) {
            lines.add("\u00A77\u00A7oВыдаётся игроку команды, занявшей третье место в турнире.");
            lines.add("\u00A77\u00A7oСимволизирует упорство, старание и заслуженное место");
            lines.add("\u00A77\u00A7oсреди лучших участников турнира.");
        }
        if (ru.garrarel.items.Items.brokenkeyboard != null && stack.func_77973_b() == ru.garrarel.items.Items.brokenkeyboard) {
            lines.add("\u00A77\u00A7oНаграда игроку, который доказал, что пробел можно нажимать");
            lines.add("\u00A77\u00A7oне только пальцем, но и кулаком.");
            lines.add("\u00A77\u00A7oК счастью, до этого дошли не все.");
            lines.add("\u00A77\u00A7oК сожалению, некоторые клавиатуры всё же не выдержали.");
            lines.add("\u00A77\u00A7oЭтот трофей — знак уважения тем, кто дошёл до конца,");
            lines.add("\u00A77\u00A7oне разбив монитор вслед за клавиатурой.");
        }
        // The last block. After it the method returns without adding anything more, so a stack
        // whose item matches no field gets only the quality line.
        if (ru.garrarel.items.Items.twinstrike3place != null && stack.func_77973_b() == ru.garrarel.items.Items.twinstrike3place) {
            lines.add("\u00A77\u00A7oВыдаётся игроку команды, занявшей третье место в турнире.");
            lines.add("\u00A77\u00A7oСимволизирует упорство, старание и заслуженное место");
            lines.add("\u00A77\u00A7oсреди лучших участников турнира.");
        }
    }
}
