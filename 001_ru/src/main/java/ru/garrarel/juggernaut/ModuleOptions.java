package ru.garrarel.juggernaut;

/**
 * What a module allows/does.
 */
public class ModuleOptions {

    /**
     * Each flag is read by the module's set logic; defaults give no extras.
     */
    public boolean needRadar = false;
    public boolean needFullSetRadar = false;
    public boolean nightVision = false;
    /** Defaults to true. */
    public boolean requireOwnership = true;
    public boolean dontShowInRadar = false;
    /** Full set is hidden from viewers outside the wearer's squad who are not in creative mode. */
    public boolean superInvisibleRadar = false;
    public boolean showEnemyHealthBars = false;
    /** Bleeding protection — defaults to true. */
    public boolean bleedingProtection = true;
    /** Fall protection — defaults to true. */
    public boolean fallProtection = true;
    /** Fracture protection — defaults to false. */
    public boolean fractureProtection = false;

    /**
     * Max level allowed in boost container. -1 = no limit.
     */
    public int maxBoostContainerLevel = -1;
    /** Passive move-speed bonus. */
    public float moveSpeedBonus = 0.0f;
    /** Which shield this set uses while full. */
    public ShieldType shieldType = ShieldType.CLASSIC;
}
