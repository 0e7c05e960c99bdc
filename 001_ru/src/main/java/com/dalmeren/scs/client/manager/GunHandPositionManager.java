package com.dalmeren.scs.client.manager;

import com.dalmeren.scs.client.anim.GunHandPositions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Менеджер позиций рук для разных пушек
 * Сохраняет и загружает настройки позиций рук для каждого типа оружия
 */
public class GunHandPositionManager {
    
    /**
     * Мод ID
     */
    private static final String MODID = "SCS";
    
    /**
     * Карта позиций для разных типов пушек
     * Ключ: shortName пушки
     * Значение: GunHandPositions
     */
    private static final Map<String, GunHandPositions> positionsMap = new HashMap<>();
    
    /**
     * Директория для сохранения настроек
     */
    private static File configDir;
    
    /**
     * Инициализация менеджера с директорией конфигурации
     */
    public static void init(File mcDir) {
        // With MODID "SCS" this yields mcDir/FlanHands/SCS/hand_positions.
        configDir = new File(mcDir, String.format("FlanHands/%s/hand_positions", MODID));
        
        // Создаем директорию, если она не существует
        if (!configDir.exists()) {
            // The mkdirs result is ignored; if creation fails, loadAllPositions sees a null
            // listing and loads nothing.
            configDir.mkdirs();
        }
        
        // Загружаем все сохраненные настройки
        loadAllPositions();
    }
    
    /**
     * Получить позиции рук для конкретной пушки
     */
    public static GunHandPositions getPositions(String gunShortName) {
        // A gun with no file gets a default entry and a default .dat written here, so the first
        // lookup of any name creates a file.
        if (!positionsMap.containsKey(gunShortName)) {
            loadPositions(gunShortName);
        }
        // loadPositions always stores an entry, so the fallback here is only reached if the map is
        // changed concurrently.
        return positionsMap.getOrDefault(gunShortName, new GunHandPositions());
    }
    
    /**
     * Установить позиции рук для конкретной пушки
     */
    public static void setPositions(String gunShortName, GunHandPositions positions) {
        positionsMap.put(gunShortName, positions);
        // Writes whatever object is passed; later changes to that same object are saved only by
        // another save call.
        savePositions(gunShortName);
    }
    
    /**
     * Установить позиции без автоматического сохранения
     */
    public static void setPositionsInMemory(String gunShortName, GunHandPositions positions) {
        positionsMap.put(gunShortName, positions);
    }
    
    /**
     * Проверить, есть ли сохраненные позиции для пушки
     */
    public static boolean hasCustomPositions(String gunShortName) {
        // Checks disk only, so positions held via setPositionsInMemory but never saved report
        // false.
        File configFile = new File(configDir, gunShortName + ".dat");
        return configFile.exists();
    }
    
    /**
     * Загрузить все сохраненные позиции
     */
    private static void loadAllPositions() {
        File[] files = configDir.listFiles((dir, name) -> name.endsWith(".dat"));
        if (files != null) {
            for (File file : files) {
                // replace strips every ".dat" occurrence, not only the suffix: "a.dat.dat" becomes
                // "a".
                String gunShortName = file.getName().replace(".dat", "");
                loadPositions(gunShortName);
            }
        }
    }
    
    /**
     * Загрузить позиции для конкретной пушки
     */
    private static void loadPositions(String gunShortName) {
        // Before init there is nowhere to read or write, so an in-memory default is used and
        // nothing is persisted.
        if (configDir == null) {
            positionsMap.put(gunShortName, new GunHandPositions());
            return;
        }
        
        File configFile = new File(configDir, gunShortName + ".dat");
        if (configFile.exists()) {
            try (FileInputStream fis = new FileInputStream(configFile)) {
                // A read or parse failure falls through to the catch and leaves defaults in memory
                // without overwriting the file.
                NBTTagCompound nbt = CompressedStreamTools.func_74796_a(fis);
                GunHandPositions positions = new GunHandPositions();
                positions.readFromNBT(nbt);
                positionsMap.put(gunShortName, positions);
                System.out.println("Загружены позиции рук для: " + gunShortName);
            } catch (Exception e) {
                System.err.println("Ошибка загрузки позиций для " + gunShortName + ": " + e.getMessage());
                positionsMap.put(gunShortName, new GunHandPositions());
            }
        } else {
            // Создаем настройки по умолчанию
            positionsMap.put(gunShortName, new GunHandPositions());
            // Persisting the default here means hasCustomPositions and getConfiguredGunTypes list
            // the gun after its first lookup.
            savePositions(gunShortName); // Сохраняем настройки по умолчанию
        }
    }
    
    /**
     * Сохранить позиции для конкретной пушки
     */
    private static void savePositions(String gunShortName) {
        if (configDir == null) {
            return;
        }
        
        File configFile = new File(configDir, gunShortName + ".dat");
        GunHandPositions positions = positionsMap.get(gunShortName);
        // Guarantees a saved file and map entry even when called for a name never put in the map.
        if (positions == null) {
            positions = new GunHandPositions();
            positionsMap.put(gunShortName, positions);
        }
        
        // The stream truncates the file before writing; an exception mid-write can leave a partial
        // or empty file.
        try (FileOutputStream fos = new FileOutputStream(configFile)) {
            NBTTagCompound nbt = new NBTTagCompound();
            positions.writeToNBT(nbt);
            CompressedStreamTools.func_74799_a(nbt, fos);
            System.out.println("Сохранены позиции рук для: " + gunShortName);
        } catch (Exception e) {
            System.err.println("Ошибка сохранения позиций для " + gunShortName + ": " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Сбросить позиции для конкретной пушки к настройкам по умолчанию
     */
    public static void resetPositions(String gunShortName) {
        positionsMap.put(gunShortName, new GunHandPositions());
        savePositions(gunShortName);
    }
    
    /**
     * Получить список всех пушек, для которых есть настройки
     */
    public static String[] getConfiguredGunTypes() {
        if (configDir == null) {
            return new String[0];
        }
        
        // Reads the directory each call, so the result reflects files on disk rather than the
        // in-memory map.
        File[] files = configDir.listFiles((dir, name) -> name.endsWith(".dat"));
        if (files == null) {
            return new String[0];
        }
        
        String[] gunTypes = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            gunTypes[i] = files[i].getName().replace(".dat", "");
        }
        
        return gunTypes;
    }
    
    /**
     * Удаляет настройки для пушки
     */
    public static void deletePositions(String gunShortName) {
        // The map entry is dropped before the configDir check, so deletion works in memory even
        // without init.
        positionsMap.remove(gunShortName);
        
        if (configDir == null) {
            return;
        }
        
        File configFile = new File(configDir, gunShortName + ".dat");
        if (configFile.exists()) {
            // The delete result is ignored; if it fails, the file reloads on the next
            // getPositions.
            configFile.delete();
        }
    }
}
