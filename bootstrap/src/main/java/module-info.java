/**
 * Exports the updater package to all modules; Gson is needed for its JSON handling.
 */
module dev.tc4.updater.bootstrap {
    requires com.google.gson;
    exports dev.tc4.updater.bootstrap;
}
