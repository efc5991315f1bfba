/*
 * Shows a review of available mod updates in front of the title screen, once per session, so the
 * player can update, skip or ignore each offer. On the first title-screen opening, opening gets a
 * string-to-string bridge from the updater service module by reflection and asks it for a
 * snapshot. If the snapshot lists any offers, this screen replaces the title screen. Each later
 * choice sends JSON requests through the same bridge on a background task, and the last JSON
 * returned replaces the whole state. The busy flag lets only one batch run at a time and disables
 * buttons meanwhile.
 */
package dev.tc4.updaterui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cpw.mods.modlauncher.Launcher;
import cpw.mods.modlauncher.api.IModuleLayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "thaumcraftupdater", value = Dist.CLIENT)
public final class UpdateScreen extends Screen {
    /**
     * Static, so the review is offered at most once per process, even if the lookup below fails.
     */
    private static boolean shown;
    private final Screen parent;
    private final Function<String, String> bridge;
    private JsonObject state;
    /**
     * Offer index shown in the top row; scroll can push it out of range, and m_7856_ clamps it.
     */
    private int first;
    private boolean busy;
    /**
     * Volatile because the background task writes it while m_88315_ reads it.
     */
    private volatile String progress = "";
    private String error = "";
    private static final int TOP = 62;
    private static final int ROW = 60;
    private UpdateScreen(Screen parent, Function<String, String> bridge, JsonObject state) {
        super(Component.m_237113_("神秘时代系列更新"));
        this.parent = parent;
        this.bridge = bridge;
        this.state = state;
    }
    @SubscribeEvent
    public static void opening(ScreenEvent.Opening event) {
        // Setting shown before the lookup means a failure is logged once and never retried.
        if (shown || !(event.getNewScreen() instanceof TitleScreen)) return;
        shown = true;
        try {
            // The updater service lives in a separate module layer; reach it through reflection.
            IModuleLayerManager layers = Launcher.INSTANCE.findLayerManager().orElseThrow();
            Module module = null;
            for (IModuleLayerManager.Layer layer : IModuleLayerManager.Layer.values()) {
                Optional<Module> found = layers.getLayer(layer)
                        .flatMap(value -> value.findModule("dev.tc4.updater.bootstrap"));
                if (found.isPresent()) { module = found.get(); break; }
            }
            if (module == null) throw new IllegalStateException("Updater service layer missing");
            Class<?> type = Class.forName(module, "dev.tc4.updater.bootstrap.UpdaterService");
            Function<String, String> bridge = (Function<String, String>) type.getMethod("clientBridge").invoke(null);
            // The snapshot must hold an offers array and a choices object keyed by modid; offers()
            // and choices() read them later.
            JsonObject state = JsonParser.parseString(bridge.apply("{\"action\":\"snapshot\"}")).getAsJsonObject();
            if (!state.getAsJsonArray("offers").isEmpty())
                event.setNewScreen(new UpdateScreen(event.getNewScreen(), bridge, state));
        } catch (Exception failure) {
            LoggerFactory.getLogger("ThaumcraftUpdater").error("Cannot open update review", failure);
        }
    }
    /**
     * Rows that fit between TOP and a 70-pixel footer, never fewer than one; with f_96544_ at 300,
     * (300 - 62 - 70) / 60 gives 2 rows.
     */
    private int visibleRows() { return Math.max(1, (f_96544_ - TOP - 70) / ROW); }
    private JsonArray offers() { return state.getAsJsonArray("offers"); }
    private JsonObject choices() { return state.getAsJsonObject("choices"); }
    /**
     * Compares counts only, so it assumes each choices key is the modid of an offer.
     */
    private boolean complete() { return choices().size() == offers().size(); }
    private Button button(String text, int x, int y, int w, Runnable action) {
        Button result = m_142416_(Button.m_253074_(Component.m_237113_(text), b -> action.run())
            .m_252987_(x, y, w, 20).m_253136_());
        result.f_93623_ = !busy;
        return result;
    }
    @Override protected void m_7856_() {
        // Clamps first to 0 through size minus visible rows; with 5 offers and 2 rows, first stays
        // within 0 to 3.
        first = Math.max(0, Math.min(first, Math.max(0, offers().size() - visibleRows())));
        button("↑", f_96543_ - 60, 38, 20, () -> scroll(-1)).f_93623_ = !busy && first > 0;
        button("↓", f_96543_ - 36, 38, 20, () -> scroll(1)).f_93623_ = !busy && first + visibleRows() < offers().size();
        // Three equal buttons with 8-pixel gaps starting at x 16; with f_96543_ at 348 each is 100
        // wide, at x 16, 124 and 232, ending 16 pixels from the right edge.
        int actionWidth = (f_96543_ - 48) / 3;
        for (int i = first; i < Math.min(offers().size(), first + visibleRows()); i++) {
            JsonObject offer = offers().get(i).getAsJsonObject();
            String id = offer.get("modid").getAsString();
            int y = TOP + (i - first) * ROW;
            button("更新日志 ↗", f_96543_ - 100, y, 84,
                () -> Util.m_137581_().m_137646_(offer.get("changelog").getAsString()));
            // Once an offer has a choice, its three action buttons stay disabled, so a decision
            // cannot be changed here.
            boolean undecided = !choices().has(id);
            button("更新", 16, y + 30, actionWidth, () -> choose("update", List.of(id)))
                .f_93623_ = !busy && undecided;
            button("跳过", 24 + actionWidth, y + 30, actionWidth, () -> choose("skip", List.of(id)))
                .f_93623_ = !busy && undecided;
            button("忽略此版本", 32 + actionWidth * 2, y + 30, actionWidth, () -> choose("ignore", List.of(id)))
                .f_93623_ = !busy && undecided;
        }
        // Bulk buttons show until every offer has a choice; after that only the continue and quit
        // buttons remain.
        if (!complete()) {
            button("全部更新", 16, f_96544_ - 46, actionWidth, () -> bulk("update"));
            button("全部跳过", 24 + actionWidth, f_96544_ - 46, actionWidth, () -> bulk("skip"));
            button("全部忽略此版本", 32 + actionWidth * 2, f_96544_ - 46, actionWidth, () -> bulk("ignore"));
        } else {
            button("继续游戏", f_96543_ / 2 - 124, f_96544_ - 46, 120, () -> f_96541_.m_91152_(parent));
            button("退出游戏", f_96543_ / 2 + 4, f_96544_ - 46, 120, () -> f_96541_.m_91395_());
        }
    }
    /**
     * Collects only the offers that have no choice yet, so choices already made are not sent
     * again.
     */
    private void bulk(String action) {
        List<String> ids = new ArrayList<>();
        for (JsonElement element : offers()) {
            String id = element.getAsJsonObject().get("modid").getAsString();
            if (!choices().has(id)) ids.add(id);
        }
        choose(action, ids);
    }
    private void choose(String action, List<String> ids) {
        // Ignores clicks while a batch runs; busy is set before m_232761_, so button() disables
        // any button made from here on.
        if (busy) return;
        busy = true;
        error = "";
        m_232761_();
        CompletableFuture.supplyAsync(() -> {
            JsonObject response = null;
            for (String id : ids) {
                progress = (action.equals("update") ? "正在下载并校验：" : "正在保存选择：") + id;
                JsonObject request = new JsonObject();
                request.addProperty("action", action);
                request.addProperty("modid", id);
                response = JsonParser.parseString(bridge.apply(request.toString())).getAsJsonObject();
                // Stops at the first non-empty error and keeps that response; the remaining ids
                // are not sent, and the bulk buttons can retry them.
                if (!response.get("error").getAsString().isEmpty()) break;
            }
            // Null when ids is empty, in which case the current state and error are kept.
            return response;
        }).whenComplete((response, failure) -> f_96541_.execute(() -> {
            if (response != null) { state = response; error = response.get("error").getAsString(); }
            // Checked after the response, so an exception's message wins; a null message shows as
            // "null".
            if (failure != null) error = String.valueOf(failure.getMessage());
            busy = false;
            progress = "";
            m_232761_();
        }));
    }
    private void scroll(int amount) { if (!busy) { first += amount; m_232761_(); } }
    /**
     * Positive delta moves one row up and any other value one row down, one row per event.
     */
    @Override public boolean m_6050_(double x, double y, double delta) { scroll(delta > 0 ? -1 : 1); return true; }
    @Override public boolean m_6913_() { return false; }
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 12, 0xFFFFFF);
        graphics.m_280653_(f_96547_, Component.m_237113_("选中更新会先下载，下次启动生效"), f_96543_ / 2, 29, 0xFFCC66);
        graphics.m_280488_(f_96547_, "已选择 " + choices().size() + " / " + offers().size() + " · 滚轮翻页", 16, 44, 0xAAAAAA);
        for (int i = first; i < Math.min(offers().size(), first + visibleRows()); i++) {
            JsonObject offer = offers().get(i).getAsJsonObject();
            String id = offer.get("modid").getAsString();
            int y = TOP + (i - first) * ROW;
            graphics.m_280488_(f_96547_, f_96547_.m_92834_(offer.get("name").getAsString(), f_96543_ - 124), 16, y + 2, 0xFFFFFF);
            // Any stored choice other than update or ignore is shown as skipped.
            String choice = choices().has(id) ? switch (choices().get(id).getAsString()) { case "update" -> " · 已下载"; case "ignore" -> " · 已忽略"; default -> " · 已跳过"; } : "";
            graphics.m_280488_(f_96547_, f_96547_.m_92834_(offer.get("currentVersion").getAsString() + " → " + offer.get("version").getAsString() + choice, f_96543_ - 32), 16, y + 17, 0x99DDFF);
        }
        // Priority: progress while busy, then the last error, then the finished notice, and
        // otherwise a hint that bulk buttons affect only undecided mods.
        String status = busy ? progress : !error.isEmpty() ? "失败，可重试：" + error : complete() ? "选择已保存。已下载的更新需要退出并重新启动。" : "批量按钮只处理尚未选择的 mod";
        graphics.m_280488_(f_96547_, f_96547_.m_92834_(status, f_96543_ - 32), 16, f_96544_ - 60, error.isEmpty() ? 0xDDDDDD : 0xFF7777);
        super.m_88315_(graphics, mouseX, mouseY, partial);
    }
}
