/*
 * Starts the desktop application in a fixed order. On Linux it derives a whole-number Java2D UI
 * scale from the X resource DPI, then installs the FlatLaf light look and feel with a red accent
 * color. Only after that does it pass the command-line arguments to the application context and
 * start the launcher. The scale property is set first because Java2D reads it when graphics
 * initialize.
 */
package org.nordator;

import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;

import org.nordator.application.ApplicationContext;
import org.nordator.application.ApplicationLauncher;

/**
 * This class provides the main entry point into the RDBExpert application.
 */
public final class RDBExpert {

    public static void main(final String[] args) {

        setupScale();
        
        setupLaf();
        
        ApplicationContext.startup(args);
        
        final ApplicationLauncher launcher = new ApplicationLauncher();
        launcher.startup();
        
    }

    private static void setupLaf() {
        try {
            Map<String, String> extraDefaults = new HashMap<>();
            extraDefaults.put( "@accentColor", "#CD3D3C" );

            FlatLightLaf.setup();
            FlatLaf.setGlobalExtraDefaults(extraDefaults);


            // Installing a new FlatLightLaf after the extra defaults are set applies the accent
            // color; any exception here is ignored and startup continues.
            UIManager.setLookAndFeel(new FlatLightLaf());


            } catch (final Exception e) {

            }
    }

    private static void setupScale() {
        if(System.getProperty("os.name").toLowerCase().contains("lin")){
            double scaleDefault = getSystemScaleFactor();
            System.out.println("scale="+scaleDefault);
            // Rounding keeps the scale a whole number: Xft.dpi 144 gives 1.5, which rounds to 2.0.
            scaleDefault = Math.round(scaleDefault);
            System.out.println("roundScale="+scaleDefault);

            System.setProperty("sun.java2d.uiScale",String.valueOf(scaleDefault));
        }
    }

    private static double getSystemScaleFactor() {

        try {
            // If xrdb cannot be started, the IOException is caught below and the scale falls back
            // to 1.0.
            Process process = new ProcessBuilder("xrdb", "-query").start();

            try (InputStream inputStream = process.getInputStream();
                 InputStreamReader streamReader = new InputStreamReader(inputStream);
                 BufferedReader bufferedReader = new BufferedReader(streamReader)) {

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Ищем строку, которая начинается с "Xft.dpi:"
                    if (line.startsWith("Xft.dpi:")) {
                        // Извлекаем значение DPI
                        String dpiValue = line.split(":")[1].trim();
                        // A line such as "Xft.dpi: 120" yields 120, so the scale is 1.25.
                        double dpi = Double.parseDouble(dpiValue);

                        // Коэффициент масштабирования (считается что dpi 96 соответствует масштабу 1)
                        return dpi / 96.0;
                    }
                }
            }

        } catch (IOException | NumberFormatException e) {
            e.printStackTrace(System.out);
        }

        return 1.0;
    }
    
}
