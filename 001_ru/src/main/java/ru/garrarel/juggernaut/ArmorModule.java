package ru.garrarel.juggernaut;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import ru.garrarel.DayZ;
import ru.garrarel.PointColor;
import ru.garrarel.boost.BoostHandler;
import ru.garrarel.boost.BoostPotion;
import ru.garrarel.boost.BoostType;
import ru.garrarel.boost.ItemBoost;
import ru.garrarel.client.hud.RadarEntry;
import ru.garrarel.emp.EMPManager;
import ru.garrarel.radar.jammer.JammedRegion;
import ru.garrarel.radar.jammer.JammedRegionManager;
import ru.garrarel.server.ServerEvent;
import ru.garrarel.squads.server.SquadsServer;

/**
 * Модуль, общий для всего сета.
 * У каждого из модулей могут быть свои индивидуальные особенности, но есть и общие правила,
 * которые поддерживаются в ArmorModule.
 */
public abstract class ArmorModule {

    //Накопленный заряд щита
    public static final String NBT_COOLDOWN = "cooldown";

    //Состояние восстановления щита
    public static final String NBT_SHIELD = "shield";

    //True значит щита нет и происходит восстановление после удара
    public static final String NBT_DAMAGED = "damaged";

    //Максимальное значение до которого должно однажды перейти cooldown
    //чтобы активировать щит
    public static final String NBT_MAX_COOLDOWN = "maxCooldown";

    //Тоже самое что предудущий только максимум hp
    public static final String NBT_MAX_SHIELD = "maxShield";

    //NBTTagInt: сколько тиков без урона накопилось (для пула)
    public static final String NBT_POOL_SINCE = "shieldSince";

    //NBTTagByte: boolean, true значит поле с запасом уже было проинициализировано
    public static final String NBT_SHIELD_INIT = "shieldInit";

    /**
     * Built once in the constructor; subclasses fill it by overriding settings(), which runs
     * before subclass field initializers, so an override must not read the subclass's own fields.
     */
    public final ModuleOptions options;

    protected ArmorModule() {
        options = new ModuleOptions();
        settings(options);
    }

    /**
     * Какие значения и возможности имеет модуль
     */
    protected void settings(ModuleOptions options) {}

    public abstract String getId();

    /**
     * Цвет шлема при восстановлении от удара {@code {R, G, B, A}}
     */
    public abstract double[] getShieldColor();
    /**
     * Цвет шлема при ударе об него во время активного щита {@code {R, G, B, A}}
     */
    public abstract double[] getShieldDamageColor();

    // Базовые значения общих параметров брони

    public double shieldWidth() { return 0.35; }

    public double shieldHeight() { return 0.15; }

    /**
     * Сколько должно накопиться cooldown чтобы активировать щит
     */
    public int maxShieldCharge() { return 6000;}

    /**
     * Базовое значение hp с щита
     */
    public int maxShield() { return 200; }

    /**
     * На сколько растёт cooldown за тик
     */
    public int chargePerTick() { return 10; }

    /**
     * На сколько растут hp щита за тик при восстановлении
     */
    public int shieldRegenPerTick() { return 10; }

    /**
     * Потолок запаса прочности шлема (для режима {@link ShieldType#DAMAGE_POOL}).
     */
    public int maxShieldBlood() { return 3000; }

    /**
     * Тихих тиков после последнего прошедшего удара, чтобы запас начал восстанавливаться.
     * 20 тиков ≈ 1 секунда, 600 ≈ 30 секунд
     */
    public int shieldRegenDelayTicks() { return 600; }

    /**
     * Интервал между прибавками в тиках
     */
    public int shieldRegenIntervalTicks() { return 20; }

    /**
     * Сколько запаса прочности прибавлять за шаг
     */
    public int shieldRegenAmount() { return 100; }

    /**
     * Runs for every worn piece each tick. Client effects apply on both sides; shield state
     * changes only on the server, and only the helmet (slot 3) drives it.
     */
    public void onArmorTick(World world, EntityPlayer player, int armorSlot, ItemStack armorStack) {
        applyClientEffects(player, armorSlot, armorStack);
        if (world.field_72995_K)
            return;

        // The helmet ticks the shared shield. Losing the full set or ownership wipes the charge,
        // so swapping a piece restarts charging from zero.
        if (armorSlot == 3) {
            boolean full = ModularArmorUtils.isFullSet(player);
            boolean owned = ModularArmorUtils.checkSetOwnership(world, player);

            if (full && owned) {
                tickShield(world, player, armorStack);
                onFullSetTick(world, player);
            } else {
                resetShield(armorStack);
            }
        } else {
            // Non-helmet pieces still run the ownership check every tick, whatever side effects it
            // has.
            ModularArmorUtils.checkSetOwnership(world, player);
        }
    }

    /**
     * Duration 1 is refreshed every tick, so night vision ends within a tick of the helmet coming
     * off.
     */
    public void applyClientEffects(EntityPlayer player, int armorSlot, ItemStack armorStack) {
        if (armorSlot == 3 && options.nightVision) {
            // 16 - ночное зрение
            player.func_70690_d(new PotionEffect(16, 1, 1));
        }
    }

    protected void onFullSetTick(World world, EntityPlayer player) {}

    /**
     * Classic mode: cooldown climbs by chargePerTick to maxShieldCharge (6000/10 = 600 ticks, 30
     * s). At the cap the shield is armed. A blocked hit sets NBT_DAMAGED, then NBT_SHIELD refills
     * to maxShield (200/10 = 20 ticks) before everything resets and charging starts over.
     */
    public void tickShield(World world, EntityPlayer player, ItemStack armorStack) {
        if (options.shieldType == ShieldType.DAMAGE_POOL) {
            tickShieldPool(world, player, armorStack);
            return;
        }

        NBTTagCompound compound = ModularArmorUtils.getTagCompound(armorStack);
        int timer = compound.func_74762_e(NBT_COOLDOWN);
        int maxTimer = maxShieldCharge();
        int currentMaxShield = maxShield();

        // The maxima are rewritten every tick so onPlayerHurt, which only sees the NBT, uses the
        // current values. Its maxCooldown <= 0 check skips a helmet that has never ticked.
        compound.func_74768_a(NBT_MAX_COOLDOWN, maxTimer);
        compound.func_74768_a(NBT_MAX_SHIELD, currentMaxShield);

        boolean inEmpZone = JammedRegionManager.isInsideJammedRegion(player);

        if (EMPManager.isActive() || inEmpZone) {
            // Modulo 10 limits the hint to every 10 world ticks. A global EMP resets silently.
            if (inEmpZone && world.func_82737_E() % 10 == 0) {
                DayZ.sendHint(player, "§cЩит заглушен", 20);
            }

            resetShield(armorStack);
        } else {
            if (timer < maxTimer) {
                // Буст «Перезарядка щита» сразу поднимает cooldown до стартового значения
                if (acceptsShieldReloadBoost()) {
                    int bs = (int) BoostHandler.getMaxBoostValue(player, BoostType.SHIELD_RELOAD);
                    if (bs > 0) {
                        // Boost value is treated as seconds of charge. Example: bs = 5 gives
                        // 5*20*10 = 1000 cooldown. maxStart keeps the prime one step below the
                        // cap, so the shield only arms through the normal increment.
                        int cushionTicks = bs * 20 * chargePerTick();
                        int maxStart = maxTimer - chargePerTick();
                        int prime = Math.min(cushionTicks, maxStart);
                        // The boost only raises the timer and never lowers existing progress.
                        if (timer < prime) {
                            timer = prime;
                        }
                    }
                }
                // This can overshoot maxTimer when it is not a multiple of chargePerTick; the
                // restored check uses >=, so that is fine.
                compound.func_74768_a(NBT_COOLDOWN, timer + chargePerTick());
            } else {
                boolean damaged = compound.func_74767_n(NBT_DAMAGED);

                if (damaged) {
                    int shield = compound.func_74762_e(NBT_SHIELD);

                    // Если щит все ещё не восстановился
                    if (shield < currentMaxShield) {
                        compound.func_74768_a(NBT_SHIELD, shield + shieldRegenPerTick());
                    } else {
                        // Щит восстановлен, если до этого момента он был разрушен
                        // то сейчас уже нет
                        resetShield(armorStack);

                        onShieldRestore(player);
                    }
                }
            }
        }
    }

    /**
     * Пул запаса прочности: при первом тике полный, восстанавливается после паузы.
     */
    public void tickShieldPool(World world, EntityPlayer player, ItemStack armorStack) {
        // Pool mode reuses NBT_SHIELD as the pool amount and stores maxBlood in both max keys, so
        // readers of either key see the pool ceiling.
        NBTTagCompound compound = ModularArmorUtils.getTagCompound(armorStack);
        int maxBlood = maxShieldBlood();

        compound.func_74768_a(NBT_MAX_SHIELD, maxBlood);
        compound.func_74768_a(NBT_MAX_COOLDOWN, maxBlood);

        boolean inEmpZone = JammedRegionManager.isInsideJammedRegion(player);

        if (EMPManager.isActive() || inEmpZone) {
            if (inEmpZone && world.func_82737_E() % 10 == 0) {
                DayZ.sendHint(player, "§cЩит заглушен", 20);
            }
            // A jammed tick zeroes the pool but keeps NBT_SHIELD_INIT, so the pool refills only
            // through the delayed regen, not by re-initialization.
            resetShield(armorStack);
            return;
        }

        // Первая инициализация - только через флаг, не hp == 0
        if (!compound.func_74767_n(NBT_SHIELD_INIT)) {
            compound.func_74757_a(NBT_SHIELD_INIT, true);
            compound.func_74768_a(NBT_SHIELD, maxBlood);
            compound.func_74768_a(NBT_POOL_SINCE, 0);
            return;
        }

        int blood = compound.func_74762_e(NBT_SHIELD);
        // A full pool holds the pause counter at 0, so regen timing starts only once the pool
        // drops below max.
        if (blood >= maxBlood) {
            compound.func_74768_a(NBT_POOL_SINCE, 0);
            return;
        }

        int since = compound.func_74762_e(NBT_POOL_SINCE) + 1;
        int delay = shieldRegenDelayTicks();
        int every = Math.max(1, shieldRegenIntervalTicks());

        // With the defaults, the first +100 comes at tick 600, then one every 20 ticks. A full
        // 3000 pool takes 30 steps (600 ticks) after the delay. max(1, ...) avoids modulo by zero.
        if (since >= delay && (since - delay) % every == 0) {
            blood = Math.min(maxBlood, blood + shieldRegenAmount());
        }

        compound.func_74768_a(NBT_SHIELD, blood);
        compound.func_74768_a(NBT_POOL_SINCE, since);
    }

    /**
     * По умолчанию модуль принимает буст перезарядки щита. Переопределить на {@code false}, чтобы отключить.
     */
    protected boolean acceptsShieldReloadBoost() {
        return true;
    }

    /**
     * Сбросить данные щита к базовым значениям
     */
    public void resetShield(ItemStack stack) {
        NBTTagCompound compound = ModularArmorUtils.getTagCompound(stack);
        compound.func_74768_a(NBT_COOLDOWN, 0);
        compound.func_74768_a(NBT_SHIELD, 0);
        // Сброс паузы запаса прочности
        compound.func_74768_a(NBT_POOL_SINCE, 0);
        compound.func_74757_a(NBT_DAMAGED, false);
    }

    protected void onShieldBreak(EntityPlayer player) {}
    protected void onShieldRestore(EntityPlayer player) {}


    /**
     * Защита от падения: урон от падения отменяется, при падении с высоты больше 3
     * наносится небольшой урон
     */
    public void onPlayerFall(LivingFallEvent event, EntityPlayer player) {
        if (!options.fallProtection)
            return;

        // All fall damage is cancelled. Falls over 3 blocks instead deal a fixed 1.3 through
        // ServerEvent.source, which goes through the hurt path again.
        event.setCanceled(true);
        if (event.distance > 3.0f) {
            player.func_70097_a(ServerEvent.source, 1.3f);
        }
    }

    /**
     * Вызывается, когда на игрока наносится любой урон. Заряженный щит отменяет первый удар
     * и уходит на восстановление, удар до полной зарядки сбрасывает cooldown.
     */
    public void onPlayerHurt(LivingAttackEvent event, EntityPlayer player) {
        // Только классический щит
        if (options.shieldType != ShieldType.CLASSIC)
            return;

        if (!ModularArmorUtils.isFullSet(player))
            return;

        if (!ModularArmorUtils.checkSetOwnership(player.field_70170_p, player))
            return;

        ItemStack helmet = player.func_82169_q(3);
        NBTTagCompound compound = ModularArmorUtils.getTagCompound(helmet);
        int maxCooldown = compound.func_74762_e(NBT_MAX_COOLDOWN);

        // Игрок не может восстановить щит
        if (maxCooldown <= 0)
            return;

        // While regenerating, every hit is cancelled, so the shield blocks all damage for the
        // defense window and not just the first hit.
        if (compound.func_74767_n(NBT_DAMAGED)) {
            event.setCanceled(true);       // Щит уже сломан и восстанавливается - урон отменяется
        } else {
            int cooldown = compound.func_74762_e(NBT_COOLDOWN);

            // True только если cooldown был полностью восстановлен
            boolean restored = cooldown >= maxCooldown;

            if (restored) {
                // Удар ломает щит, сам удар отменяется
                compound.func_74757_a(NBT_DAMAGED, true);
                event.setCanceled(true);

                // Уведомляем, что щит пробили
                onShieldBreak(player);
            } else {
                // Обнуляем cooldown
                compound.func_74768_a(NBT_COOLDOWN, 0);
            }
        }
    }

    /**
     * Режим {@link ShieldType#DAMAGE_POOL}: урон сначала снимается с запаса прочности шлема,
     * остаток проходит игроку.
     */
    public void modifyIncomingDamage(LivingHurtEvent event, EntityPlayer player) {
        if (options.shieldType != ShieldType.DAMAGE_POOL)
            return;

        // Runs on LivingHurtEvent after attack handling. Zero or negative damage leaves the pool
        // and its pause untouched.
        if (event.ammount <= 0.0f)
            return;

        // Урон, игнорирующий броню, запас не гасит
        if (event.source != null && event.source.func_76363_c())
            return;

        if (!ModularArmorUtils.isFullSet(player))
            return;

        if (!ModularArmorUtils.checkSetOwnership(player.field_70170_p, player))
            return;

        ItemStack helmet = player.func_82169_q(3);
        NBTTagCompound compound = ModularArmorUtils.getTagCompound(helmet);

        if (compound.func_74762_e(NBT_MAX_SHIELD) <= 0)
            return;

        // Любой вошедший удар сбрасывает паузу восстановления запаса прочности
        compound.func_74768_a(NBT_POOL_SINCE, 0);

        int remainingBlood = compound.func_74762_e(NBT_SHIELD);
        if (remainingBlood <= 0)
            return;

        // Броня игрока гасит долю урона перед списанием с запаса
        double reduction = ModularArmorUtils.getDisplayArmorValue(player) / 25.0;
        if (reduction < 0.0) reduction = 0.0;
        if (reduction >= 1.0) return;

        // Запас хранится в шкале 600 единиц на единицу урона
        double effective = event.ammount * (1.0 - reduction);
        // Example: 5 damage with armor 10 gives reduction 0.4, effective 3.0 and 1800 pool. A 3000
        // pool absorbs 5.5 raw damage at zero armor.
        int bloodLoss = (int) Math.round(effective * 600.0);
        if (bloodLoss <= 0)
            return;

        if (remainingBlood >= bloodLoss) {
            compound.func_74768_a(NBT_SHIELD, remainingBlood - bloodLoss);
            event.ammount = 0;
        } else {
            // Остаток, не покрытый запасом, возвращается в урон
            compound.func_74768_a(NBT_SHIELD, 0);
            // The uncovered pool is converted back to raw damage by undoing the reduction.
            // Example: loss 1800 with remaining 600 gives tail 2.0 and 2.0/0.6 ≈ 3.33 passed on.
            double tail = (bloodLoss - remainingBlood) / 600.0;
            event.ammount = (float) (tail / (1.0 - reduction));
            onShieldBreak(player);
        }
    }

    /**
     * Вызывается при смерти игрока
     */
    public void onPlayerDeath(LivingDeathEvent event, EntityPlayer player) {}

    /**
     * Вызывается, когда игрок прыгает
     */
    public void onPlayerJump(LivingEvent.LivingJumpEvent event, EntityPlayer player) {}

    /**
     * Вызывается при появлении вещи на игроке
     */
    public void onEquip(World world, EntityPlayer player, int armorSlot, ItemStack oldStack) {}

    /**
     * Вызывается при исчезновении вещи с игрока
     */
    public void onUnequip(World world, EntityPlayer player, int armorSlot, ItemStack oldStack) {}

    // === Радар ===

    /**
     * Отфильтровать сущности для отображения на радаре.
     *
     * @param viewer   игрок, которому рендерим радар
     * @param entities сущности-кандидаты
     * @return список точек для отображения
     */
    public List<RadarEntry> filterRadarPoints(EntityPlayer viewer, List<Entity> entities) {
        List<RadarEntry> result = new ArrayList<RadarEntry>();

        for (Entity entity : entities) {
            if (!shouldShowOnRadar(viewer, entity))
                continue;

            // X is entity minus viewer and Z is viewer minus entity, so north is up. Positions are
            // truncated to whole blocks and short-cast.
            result.add(new RadarEntry((short) (int) (entity.field_70165_t - viewer.field_70165_t),
                    (short) (int) (viewer.field_70161_v - entity.field_70161_v),
                    (byte) PointColor.getIDByEntity(entity, viewer)));
        }

        // Добавляем фейковые сигналы от зональных глушилок
        addFakeJammerPoints(viewer, result);

        // Точки игроков (id 1 и 2) переносим в конец списка
        result.sort((a, b) -> {
            boolean aPlayer = (a.id == 1 || a.id == 2);
            boolean bPlayer = (b.id == 1 || b.id == 2);
            return Boolean.compare(aPlayer, bPlayer);
        });

        return result;
    }

    /**
     * Скрыто ли существо от игрока {@code viewer} суперневидимостью.
     */
    protected static boolean isHiddenBySuperInvisibility(EntityPlayer viewer, Entity entity) {
        // Буст супер-радара полностью обходит суперневидимость
        if (viewer.func_70644_a(BoostPotion.SUPER_RADAR_BOOST))
            return false;

        return ModularArmorUtils.isSuperInvisibleFrom(viewer, entity);
    }

    /**
     * Показывать ли сущность на радаре игрока.
     * Учитывает креатив, глушилки, EMP, суперневидимость, прототипы и dontShowInRadar.
     */
    protected boolean shouldShowOnRadar(EntityPlayer viewer, Entity entity) {
        // Creative-mode viewers bypass jammer zones and EMP, but not the boost-item,
        // super-invisibility or player filters below.
        boolean isAdmin = viewer.field_71075_bZ.field_75098_d;

        // Зона глушилки - скрывает сущность если она внутри зоны.
        // Admin видит всегда.
        if (JammedRegionManager.isInsideJammedRegion(entity) && !isAdmin)
            return false;

        // Глобальный EMP - радар обрубается
        // Admin видит всегда.
        if (EMPManager.isActive() && !isAdmin)
            return false;

        // Не показываем предметы-бусты на радаре
        if (entity instanceof EntityItem) {
            EntityItem ei = (EntityItem) entity;
            if (ei.func_92059_d() != null && ei.func_92059_d().func_77973_b() instanceof ItemBoost)
                return false;
        }

        // Буст супер-радара отключает фильтрацию игроков
        boolean superRadar = viewer.func_70644_a(BoostPotion.SUPER_RADAR_BOOST);

        if (isHiddenBySuperInvisibility(viewer, entity))
            return false;

        // Игроков фильтруем только если буста нет
        if (!superRadar && entity instanceof EntityPlayer) {
            EntityPlayer other = (EntityPlayer) entity;

            if (ModularArmorUtils.isPrototypeFullSet(other)) {
                // Прототипы: видит только squad
                if (!SquadsServer.areInSameSquad(viewer, other))
                    return false;
            } else if (ModularArmorUtils.isFullSet(other)) {
                // getFirstModule is used without a null check; it relies on isFullSet guaranteeing
                // a module.
                ArmorModule module = ModularArmorUtils.getFirstModule(other);
                if (module.options.dontShowInRadar)
                    return false;
            }
        }

        return true;
    }

    /**
     * Фейковые точки радара от зональных глушилок ({@link JammedRegionManager}),
     * в пределах радиуса от игрока. Игроку в креативе не добавляются.
     */
    protected void addFakeJammerPoints(EntityPlayer viewer, List<RadarEntry> list) {
        if (viewer.field_71075_bZ.field_75098_d)
            return;

        World world = viewer.field_70170_p;

        for (JammedRegion r : JammedRegionManager.getEffectiveRegions()) {
            if (r.dimension != viewer.field_71093_bK)
                continue;

            // Ближайшая к игроку точка зоны
            double cx = Math.max(r.minX, Math.min((double) viewer.field_70165_t, r.maxX));
            double cz = Math.max(r.minZ, Math.min((double) viewer.field_70161_v, r.maxZ));

            // Зоны вне радиуса не показываем
            double dx = cx - viewer.field_70165_t;
            double dz = cz - viewer.field_70161_v;
            if (dx * dx + dz * dz > 32400)
                continue;

            for (int i = 0; i < r.fakePoints; i++) {
                // Случайная точка внутри зоны
                int fx = r.minX + world.field_73012_v.nextInt(Math.max(1, r.maxX - r.minX + 1));
                int fz = r.minZ + world.field_73012_v.nextInt(Math.max(1, r.maxZ - r.minZ + 1));

                double fdx = (double) fx - viewer.field_70165_t;
                double fdz = (double) fz - viewer.field_70161_v;
                if (fdx * fdx + fdz * fdz > 32400) continue;

                // Случайный id точки 1..7
                byte id = (byte) (1 + world.field_73012_v.nextInt(7));
                // RadarEntry хранит координаты относительно игрока
                list.add(new RadarEntry((short) (fx - viewer.field_70165_t), (short) (viewer.field_70161_v - fz), id));
            }
        }
    }

    /**
     * Дописывает в подсказку предмета описание модуля для данного слота
     */
    public void addTooltip(ItemStack stack, EntityPlayer player, java.util.List list, boolean advanced, int slot) {
        appendSlotLabel(list, slot);
        list.add("§cКомбинация активна в полном сете");
        if (options.needFullSetRadar) {
            list.add("   §fРадар при полном сете");
        }
        if (options.nightVision)
            list.add("   §fПНВ");
        appendShieldStats(list);
    }

    /**
     * Просто добавляет метку с описанием активных индивидуальных особенностей модуля от слота
     */
    protected void appendSlotLabel(java.util.List list, int slot) {
        if (slot == 3) {
            List<String> perks = new ArrayList<String>();

            if (this.options.needRadar)
                perks.add("Радар");

            if (this.options.nightVision)
                perks.add("ПНВ");

            if (!perks.isEmpty()){
                String perksText = String.join(", ", perks);
                list.add("§fШлем: " + perksText);
            }
        } else if (slot == 2 && options.bleedingProtection)
            list.add("§fНагрудник: Отсутствие кровотечения");
        else if (slot == 1 && options.requireOwnership)
            list.add("§fШтаны: Именной элемент брони");
        else if (slot == 0 && options.fallProtection)
            list.add("§fБотинки: Нет урона от падения");

        // A separate if, so boots can show both fall and fracture lines.
        if (slot == 0 && options.fractureProtection)
            list.add("§fБотинки: Не ломаются ноги");
    }

    /** Римские числа для лимита бустовых контейнеров (для уровней до 6). */
    private static final String[] CONTAINER_ROMAN =
            {"", "I", "II", "III", "IV", "V", "VI"};

    /**
     * Строка «Макс. уровень контейнера». Скрыта, если {@code maxBoostContainerLevel < 0},
     * при 0 сборки усилений запрещены.
     */
    protected void appendContainerLimit(java.util.List list) {
        int max = options.maxBoostContainerLevel;
        if (max < 0)
            return;
        if (max == 0) {
            list.add("§cСборки усилений §4ЗАПРЕЩЕНЫ");
            return;
        }
        // Index 0 is never used because 0 returns earlier. Levels from 7 up are shown in Arabic
        // numerals.
        String roman = max < CONTAINER_ROMAN.length ? CONTAINER_ROMAN[max] : String.valueOf(max);
        list.add("§7Макс. уровень контейнера: §b" + roman + " §8(" + max + ")");
    }

    protected void appendSpeedBonus(java.util.List list) {
        float bonus = options.moveSpeedBonus; // 0.6f = 60%
        if (bonus <= 0f) return;

        list.add("   §fУвеличенная скорость §a+" + trimSec(bonus * 100.0) + "%");
    }

    protected void appendShieldStats(java.util.List list) {
        if (options.shieldType == ShieldType.DAMAGE_POOL) {
            // Режим пула: общий запас и его регенерация
            list.add("   §fЩит по урону §a" + maxShieldBlood());
            list.add("   §fРеген §a" + shieldRegenAmount()
                    + " §7каждые §a" + trimSec(shieldRegenIntervalTicks() / 20.0) + "§7с.");
            list.add("   §fЗадержка §a" + trimSec(shieldRegenDelayTicks() / 20.0) + "§7с. без урона");
            return;
        }
        // Без щита строки не выводим
        if (maxShield() <= 0) return;

        list.add("   §fСиловой щит");
        // Example: 6000 / 10 / 20 = 30 s charge and 200 / 10 / 20 = 1 s defense. max(1, ...)
        // guards against a zero rate.
        list.add("   §fВремя зарядки §a" + trimSec(chargeSeconds()) + "§7с.");
        list.add("   §fВремя защиты §a" + trimSec(defenseSeconds()) + "§7с.");
    }

    // Длительности щита в тиках -> секунды.
    public double chargeSeconds() { return (double) maxShieldCharge() / Math.max(1, chargePerTick()) / 20.0; }
    public double defenseSeconds() { return (double) maxShield() / Math.max(1, shieldRegenPerTick()) / 20.0; }

    /** Короткое число без «простыни» (30.0 -> «30», 1.5 -> «1.5») */
    protected static String trimSec(double v) {
        // Values within 0.005 of an integer are printed without decimals. Otherwise two decimals
        // with trailing zeros stripped, using Locale.ROOT so the separator is always a dot.
        if (Math.abs(v - Math.round(v)) < 0.005) return Integer.toString((int) Math.round(v));
        String s = String.format(Locale.ROOT, "%.2f", v);
        while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /**
     * Default passes explosion damage through unchanged. Modules override it to scale the value.
     */
    public float modifyExplosionDamage(float damage) {
        return damage;
    }
}
