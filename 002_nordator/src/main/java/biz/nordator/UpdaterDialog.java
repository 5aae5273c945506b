/*
 * Shows the updater's Swing windows: an undecorated progress frame for the duration of the update
 * and modal dialogs for the result. The frame is kept in the static field frame and is created and
 * disposed only through SwingUtilities.invokeLater. As a result, show and dispose run in call
 * order on the event thread, and dispose finds the frame that show created. The result dialogs are
 * built on the calling thread and block it until closed. Each public entry point applies the
 * FlatLaf look and feel once before building components.
 */
package biz.nordator;

import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Window;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class UpdaterDialog {

    /**
     * Set even when applying the look and feel fails, so it is tried at most once.
     */
    private static boolean lafApplied;
    private static JFrame frame;

    /**
     * Application update in progress window
     */
    public static void show() {
        applyLaf();
        // Built on the event dispatch thread, so the caller returns before the frame exists.
        SwingUtilities.invokeLater(() -> {
            frame = new JFrame();
            // The user cannot close the frame; it stays on top without decorations until dispose
            // hides it.
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.getContentPane().add(updatingPanel());
            frame.setType(Window.Type.UTILITY);
            frame.setAlwaysOnTop(true);
            frame.setUndecorated(true);
            frame.pack();
            // A null component centers the frame on the screen.
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    /**
     * Warning message about incomplete updating
     */
    public static void showWarning() {
        applyLaf();
        JButton logButton = new JButton(UpdaterUtils.Bundles.get(UpdaterUtils.Bundles.OPEN_LOG));
        JButton closeButton = new JButton(UpdaterUtils.Bundles.get(UpdaterUtils.Bundles.CLOSE));
        // When buttons are passed as the options, the option pane places them as they are and does
        // not close on click. Each button therefore gets its own listener: the log button opens
        // the log file and keeps the dialog open, and the close button disposes it.
        JOptionPane optionPane = new JOptionPane(
            UpdaterUtils.Bundles.get(UpdaterUtils.Bundles.INTERRUPTED_MESSAGE),
            JOptionPane.ERROR_MESSAGE,
            JOptionPane.DEFAULT_OPTION,
            getAppIcon(),
            new Object[] { logButton, closeButton },
            closeButton
        );
        JDialog errorDialog = optionPane.createDialog(null, UpdaterUtils.Bundles.get(UpdaterUtils.Bundles.INTERRUPTED_TITLE));
        logButton.addActionListener(e -> UpdaterUtils.open(UpdaterLogger.getLogFilePath()));
        closeButton.addActionListener(e -> errorDialog.dispose());
        // Blocks the caller until the modal dialog is disposed.
        errorDialog.setVisible(true);
    }

    /**
     * Message about the successful completion of the update
     */
    public static void showFinished() {
        applyLaf();
        JOptionPane optionPane = new JOptionPane(
            UpdaterUtils.Bundles.get(UpdaterUtils.Bundles.FINISHED_MESSAGE),
            JOptionPane.INFORMATION_MESSAGE,
            JOptionPane.DEFAULT_OPTION,
            getAppIcon()
        );
        JDialog dialog = optionPane.createDialog(null, UpdaterUtils.Bundles.get(UpdaterUtils.Bundles.FINISHED_TITLE));
        // Blocks the caller until the user dismisses the modal dialog.
        dialog.setVisible(true);
    }

    /**
     * Close the update in progress window
     */
    public static void dispose() {
        SwingUtilities.invokeLater(() -> {
            // frame is null when show was never called, and then nothing happens.
            if (frame != null) {
                frame.setVisible(false);
                frame.dispose();
            }
        });
    }

    /**
     * LaF customization
     */
    private static void applyLaf() {
        if (lafApplied) {
            return;
        }
        try {
            Map<String, String> extraDefaults = new HashMap<>();
            // The extra defaults are registered before setLookAndFeel installs the new
            // FlatLightLaf instance, which then picks up the accent colour.
            extraDefaults.put("@accentColor", "#CD3D3C");
            FlatLightLaf.setup();
            FlatLaf.setGlobalExtraDefaults(extraDefaults);
            UIManager.setLookAndFeel(new FlatLightLaf());
        } catch (Exception e) {
            // A failure only prints a trace, and Swing keeps its previous look and feel.
            e.printStackTrace(System.out);
        } finally {
            lafApplied = true;
        }
    }

    private UpdaterDialog() { }
    
    /**
     * Creating a panel for the window content
     * @return created panel
     */
    private static JPanel updatingPanel() {
        JLabel label = new JLabel(UpdaterUtils.Bundles.get(UpdaterUtils.Bundles.UPDATING_LABEL), getAppIcon(), JLabel.LEFT);
        // Keeps the label's font face and sets it to plain 20 point.
        label.setFont(new Font(label.getFont().getFontName(), Font.PLAIN, 20));
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(label, BorderLayout.CENTER);
        panel.add(progressBar, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Get program icon
     * @return icon object
     */
    private static ImageIcon getAppIcon() {
        try {
            // A missing resource becomes a NullPointerException from requireNonNull and is caught
            // below like a read failure.
            URL resource = Objects.requireNonNull(UpdaterDialog.class.getClassLoader().getResource("rdbexpert.png"));
            Image image = ImageIO.read(resource).getScaledInstance(32, 32, Image.SCALE_SMOOTH);
            return new ImageIcon(image);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        // A null icon leaves the label without an image and lets the option pane fall back to its
        // icon for the message type.
        return null;
    }
}
