/*
 * Maps English menu strings to Russian ones and decides which of the two to show. A static
 * initializer fills one shared map through put, once, when the class is first initialized, and the
 * map is only read after that. Callers pass the English text to t, which asks isRu for the
 * configured language on every call, so a change to that setting applies from the next lookup.
 * When the language is not "ru", or no entry exists, the English argument comes back unchanged.
 */
package calrilix.client;

import java.util.HashMap;
import java.util.Map;

/**
 * The menu translations. The English text is the key, and a missing key
 * falls back to the English text.
 *
 * Call-side code goes through {@link #t}.
 */
public final class Lang {

    /**
     * Keyed by the exact English text and valued by its Russian form. A lookup matches only the
     * whole string, including case, punctuation, leading "+" markers and spacing, so "+  New
     * profile" with two spaces and "+ Window" with one are separate keys. Writes happen only
     * during class initialization, which the language orders before any other thread uses the
     * class, so later reads from any thread see the filled map without locking.
     */
    private static final Map <String, String> RU = new HashMap <String, String>();

    /**
     * Adds one pair. HashMap.put replaces any earlier value, so when an English key is listed
     * twice, the later line decides the translation that t returns.
     */
    private static void put (String en, String ru) {
        RU.put (en, ru);
    }

    static {
        // Entries are grouped by menu page only for reading. The order of lines has no effect on
        // lookup, except that a repeated key keeps its last value.
        put ("Profiles",                    "Профили");
        put ("Chat profiles",              "Профили чатов");
        put ("Color profiles",              "Профили цветов");
        put ("Chat profile on this server",  "Профиль чатов сейчас");
        put ("Color profile",                     "Профиль цветов сейчас");
        // A long pair is split over two lines only for layout; the key is the whole English
        // sentence exactly as written, ending period included.
        put ("A chat profile stores windows, tabs and chat options.",
        "Профиль чатов хранит окна, вкладки и настройки чата.");
        put ("A color profile stores the theme and colors of the menu.",
        "Профиль цветов хранит тему и цвета меню.");
        put ("Profile on this server",  "Профиль сейчас");
        put ("+  New profile",          "+  Новый профиль");
        put ("Edit active profile",     "Изменить активный профиль");
        put ("Import from clipboard",   "Импорт из буфера обмена");
        put ("Clipboard has no profile code",      "В буфере нет кода профиля");
        put ("Clipboard has no code for this profile type",    "В буфере нет кода для этого вида профилей");
        put ("Imported", "Импортировано");
        put ("New profile",             "Новый профиль");
        put ("Edit profile",            "Профиль");
        put ("A profile stores colors, chat options and tabs.",
        "Профиль хранит цвета, настройки чата и вкладки.");
        put ("Copy of your current setup",
        "Копия текущих настроек");
        put ("The new profile starts with your current settings.",
        "Новый профиль начнётся с твоих текущих настроек.");
        put ("Delete profile",          "Удалить профиль");
        put ("Pick a free name for the profile.",
        "Выбери свободное имя профиля.");
        put ("Default profile",         "Общий профиль");
        put ("Use everywhere",          "Использовать везде");
        put ("Used on every server that has no profile of its own.",
        "Работает на всех серверах без своего профиля.");
        put ("Servers",                 "Серверы");
        put ("This profile turns on by itself on these servers.",
        "На этих серверах профиль включается сам.");
        put ("+  Add server",           "+  Добавить сервер");
        // The key ends with a space, so the caller must pass exactly "+  Current: " with that
        // trailing space for the Russian form to be found. A string that already has more text
        // joined to it is a different key and comes back in English.
        put ("+  Current: ",          "+  Текущий: ");
        put ("Share",                   "Поделиться");
        // The two literals are joined at compile time into one constant, so the key is the full
        // sentence with a single space after "friend.", and the caller's string must match that
        // joined form.
        put ("Send the code to a friend."
                + " They import it from the profiles page.",
        "Отправь код другу, он импортирует его на странице профилей.");
        put ("Copy share code",         "Скопировать код профиля");
        put ("Share code copied",       "Код скопирован");
        put ("Could not make a code",   "Не удалось создать код");
        put ("You need at least one profile.", "Нужен хотя бы один профиль.");
        put ("Messages",                "Сообщения");
        put ("Time",                    "Время");
        put ("Timestamp system messages",
        "Время у системных сообщений");
        // Pattern letters and markers such as HH:mm:ss, $ and &a are copied unchanged into the
        // Russian value, so only the surrounding words differ between the two languages.
        put ("Time format (HH:mm:ss)",        "Формат времени (HH:mm:ss)");
        put ("Time text ($ = time, &a = color)",    "Текст времени ($ = время, &a = цвет)");
        put ("Time color (HEX)",           "Цвет времени (HEX)");
        put ("Full date on hover",  "Полная дата при наведении");
        put ("Hover format",        "Формат подсказки");
        put ("Repeated messages",   "Повторы");
        put ("Counter text ($ = number)",        "Текст счётчика ($ = число)");
        put ("Counter color (HEX)",                    "Цвет счётчика (HEX)");
        put ("Compare formatting too",        "Учитывать оформление");
        put ("Messages to compare", "Сколько сообщений сравнивать");
        put ("Between sessions",                        "Между играми");
        put ("Line when you join again",            "Линия при повторном входе");
        put ("Line text ($ = world)",             "Текст линии ($ = мир)");
        put ("Player names",                "Ники игроков");
        put ("Custom player names",                "Свой вид ника");
        put ("Name format ($ = name)",               "Формат ника ($ = ник)");
        put ("Name color (HEX)",                     "Цвет ника (HEX)");
        put ("Message menu",                "Меню сообщения");
        put ("Right-click menu",             "Меню по правой кнопке");
        put ("Ask before deleting",             "Спрашивать перед удалением");
        put ("Sizzle sound on delete",          "Звук при удалении");
        put ("Selection color (HEX)",                "Цвет выделения (HEX)");
        put ("Reply text ($ = name)",                   "Текст ответа ($ = ник)");
        put ("Copy text",                      "Копировать текст");
        put ("Copy with colors",             "Копировать с цветами");
        put ("Reply",                         "Ответить");
        put ("Delete message",               "Удалить сообщение");
        put ("Click again to delete",     "Нажми ещё раз для удаления");
        put ("Search",                       "Поиск");
        put ("Search chat",            "Поиск по чату");
        put ("Only messages that match are shown.",
        "Показываются только подходящие сообщения.");
        put ("Search for",                    "Что искать");
        put ("Case sensitive",              "Учитывать регистр");
        // The escaped quotes are part of the key, so the caller must pass the quote characters
        // too. The Russian value keeps straight quotes here, while some other entries use
        // guillemets.
        put ("\"abc\" will not match \"ABC\".",
        "\"abc\" не найдёт \"ABC\".");
        put ("Regular expression", "Регулярное выражение");
        put ("Use a regex pattern instead of plain text.",
        "Искать по шаблону вместо обычного текста.");
        put ("Clear", "Сбросить");
        put ("This regular expression is not valid.",
        "Неверное регулярное выражение.");
        put ("Singleplayer", "Одиночная игра");
        // "Timestamps" is put again in the overview group with the same Russian value, so the
        // second put leaves the result unchanged.
        put ("Timestamps",                  "Время сообщений");
        put ("Windows",                     "Окна");
        put ("Chat windows follow these colors.",
        "Окна чата используют эти цвета.");
        // The key has no "(HEX)" suffix but the value does. t("Window background") and t("Window
        // background (HEX)") therefore return the same Russian text.
        put ("Window background",        "Фон окна (HEX)");
        put ("Background opacity",  "Прозрачность фона");
        put ("Tab bar",                                  "Панель вкладок (HEX)");
        // This key is put again in the window editor group with a different value. That later put
        // overwrites this one, so t("Tab bar opacity") returns "Прозрачность панели вкладок", not
        // the text on this line.
        put ("Tab bar opacity",                  "Прозрачность панели");
        put ("Opacity when chat is closed", "Прозрачность при закрытом чате");
        put ("Message text",                   "Цвет текста сообщений (HEX)");
        put ("Tab accent",                   "Акцент вкладок (HEX)");
        put ("Text shadow",                     "Тень текста");
        put ("Match menu theme",            "Как в теме меню");
        put ("Reset window look",           "Сбросить вид окон");
        put ("Window background (HEX)",        "Фон окна (HEX)");
        put ("Tab bar (HEX)",                                 "Панель вкладок (HEX)");
        put ("Message text (HEX)",                      "Цвет текста (HEX)");
        put ("Tab accent (HEX)",                          "Акцент вкладок (HEX)");
        put ("Chat cache",                      "Кэш чата");
        put ("Clear chat cache",            "Очистить кэш чата");
        put ("Chat cache cleared",          "Кэш чата очищен");
        put ("Messages in memory",             "Сообщений в памяти");
        put ("Oldest messages are removed after",                   "Старые сообщения удаляются после");
        put ("Donate",                      "Поддержать");
        //#region Topbar
        put ("Overview",                        "Обзор");
        put ("Chat",                            "Чат");
        put ("Colors",                            "Цвета");
        put ("Themes",                      "Темы");
        put ("Effects",               "Эффекты");
        put ("Controls",            "Управление");
        // Keys are case-sensitive, so this entry matches only a caller that passes the text in
        // capitals; "Chat client" would come back in English.
        put ("CHAT CLIENT",                        "ЧАТ-КЛИЕНТ");
        put ("Done",                            "Готово");
        //#endregion
        //#region Overview
        put ("Your chat. Your style.",
        "Твой чат. Твой стиль.");
        put ("Make the interface yours.",
        "Сделай интерфейс своим.");
        put ("Customize colors",    "Настроить цвета");
        put ("Pick a theme",        "Выбрать тему");
        put ("Chat settings",        "Настройки чата");
        put ("Chat scale",         "Масштаб чата");
        put ("Chat width",     "Ширина чата");
        put ("Chat height",             "Высота чата");
        put ("Message spacing",         "Расстояние между сообщениями");
        // Repeats an earlier key with an identical value, so the map still holds one entry for it
        // and lookups do not change.
        put ("Timestamps", "Время сообщений");
        put ("Compact messages",      "Компактные сообщения");
        put ("Chat heads",             "Головы игроков в чате");
        put ("Combine repeated messages",         "Склеивать повторы");
        put ("Right-click copies a message",      "ПКМ копирует сообщение");
        put ("Message copied",                    "Сообщение скопировано");
        //#endregion
        //#region Colors
        put ("Accent",                          "Акцент");
        put ("Panel",                           "Панель");
        put ("Text",                   "Текст");
        put ("Muted text",                "Бледный текст");
        put ("Borders",                           "Рамки");
        put ("Slider track", "Дорожка слайдера");
        put ("Slider thumb",                "Ползунок слайдера");
        // Key and value are equal, so t returns the same text in either language; the entry only
        // makes the lookup find a match in the map.
        put ("HEX",                       "HEX");
        put ("Current theme",       "Текущая тема");
        put ("Gray",                                 "Серая");
        put ("Light",                              "Светлая");
        put ("Menu text shadow",    "Тень текста в меню");
        //#endregion Colors
        put ("Alerts",                        "Оповещения");
        put ("Do not disturb",               "Не беспокоить");
        put ("Mutes sounds and highlights.",
        "Выключает звуки и подсветку.");
        put ("Mentions",                           "Упоминания");
        put ("Notice my name",            "Замечать мой ник");
        put ("Mention sound",             "Звук упоминания");
        put ("Highlight mentions",          "Подсвечивать упоминания");
        put ("Mention color (HEX)",                  "Цвет упоминания (HEX)");
        put ("Extra words (comma separated)",       "Доп. слова (через запятую)");
        put ("Ignore list",                              "Игнор-лист");
        put ("Ignore list enabled",                    "Игнор-лист включён");
        put ("Show placeholder instead",     "Плашка вместо скрытия");
        put ("Name or word",                  "Ник или слово");
        put ("Ignore player",          "Игнорировать игрока");
        put ("Ignore word",                      "Игнорировать слово");
        put ("Ignored players",      "Игнорируемые игроки");
        put ("Ignored words",                  "Игнорируемые слова");
        put ("Remove",                               "Убрать");
        put ("History",                               "История");
        put ("Save chat history",         "Сохранять историю чата");
        put ("Right click a message to pin it or ignore its author.",
        "ПКМ по сообщению: закрепить или игнорировать автора.");
        put ("Pin message",        "Закрепить сообщение");
        put ("Message pinned",          "Сообщение закреплено");
        put ("Player ignored",       "Игрок в игноре");
        put ("Message hidden",            "сообщение скрыто");
        put ("Midnight",                              "Полночь");
        put ("Ocean",                                   "Океан");
        put ("Rose",                                     "Роза");
        put ("Purple",                                 "Фиолетовая");
        put ("Custom",                                   "Своя");
        put ("Any color you change by hand becomes Custom.",
        "Любой цвет, изменённый вручную, станет «Своей» темой.");
        //#region Effects
        put ("Panel opacity",         "Прозрачность панели");
        put ("Background dim",                "Затемнение фона");
        put ("Open animation",      "Анимация открытия");
        //#endregion Effects
        //#region Controls
        put ("Open menu key",                  "Клавиша открытия меню");
        put ("Press a key...",                              "Нажми клавишу...");
        //#endregion Controls
        //#region Chat windows
        put ("+ Window",      "+ Окно");
        //#endregion Chat windows
        //#region Loose UI strings
        put ("Chat command",                         "Команда в чате");
        put ("Config file",                             "Файл настроек");
        //#endregion Loose UI strings
        //#region Window editor
        put ("Main",                                               "Главная");
        put ("Tabs",                                               "Вкладки");
        put ("Window",                                             "Окно");
        put ("Your chat windows and their tabs.",
        "Окна твоего чата и их вкладки.");
        put ("Window colors",                                          "Цвета окна");
        put ("+  Add tab",                                        "+  Добавить вкладку");
        put ("+  Add window",                                    "+  Добавить окно");
        put ("Edit window",                              "Изменить окно");
        put ("Colors of this window. Leave off to use the global colors.",
        "Цвета этого окна. Если выключено, берутся общие цвета.");
        put ("Own tab bar color",                          "Свой цвет панели вкладок");
        put ("Own background color",          "Свой цвет фона");
        put ("Own text color",                         "Свой цвет текста");
        put ("Own accent color",                    "Свой цвет акцента");
        put ("Window opacity",                                       "Прозрачность окна");
        put ("Own tab bar opacity",                    "Своя прозрачность панели");
        put ("Own background opacity",              "Своя прозрачность фона");
        put ("Use a different opacity here.",
        "Использовать здесь другую прозрачность.");
        put ("Use a different color here.",
        "Использовать здесь другой цвет.");
        // Overwrites the value stored earlier for this key. This is therefore the Russian text
        // that every call to t("Tab bar opacity") gets.
        put ("Tab bar opacity",                            "Прозрачность панели вкладок");
        put ("Reset all colors",                                         "Сбросить все цвета");
        put ("Delete window",                                            "Удалить окно");
        put ("Tab colors",                                   "Цвета вкладки");
        put ("Leave off to use the colors of the window.",
        "Если выключено, берутся цвета окна.");

        //#endregion Window editor
        put ("Trade",                                              "Торговля");
        // The trailing dots are part of the key, so this entry is separate from "Search", "Search
        // chat" and "Search for", and each needs its own translation.
        put ("Search...",                               "Поиск...");
        // Lowercase key: it is distinct from the "Edit ..." entries and matches only a caller that
        // passes "edit" in lowercase.
        put ("edit",                                               "изм.");

        //#region Tab editor
        put ("New tab",                                             "Новая вкладка");
        put ("Edit tab",                                            "Изменить вкладку");
        put ("Tabs sort your chat. Choose what this tab shows.",
        "Вкладки сортируют чат. Выбери, что показывает эта вкладка.");

        // Lookup never matches part of a string. "Name" and "Name format ($ = name)" are separate
        // entries, and a caller passing "Name:" would get the English text back.
        put ("Name",                  "Название");
        put ("Shows",                           "Показывает");
        put ("All messages",            "Все сообщения");
        put ("The whole chat, like the main chat.",
        "Весь чат, как в главной вкладке.");
        put ("Only messages I choose",     "Только выбранные сообщения");
        put ("Messages with words you pick,"
                + " like private messages or your name.",
        "Сообщения с нужными словами, например личные или с твоим ником.");
        put ("Rules",                                               "Правила");
        put ("A message appears in this tab when it matches a rule.",
        "Сообщение попадает во вкладку, если подходит под правило.");
        put ("+  Add rule",                                         "+  Добавить правило");
        put ("Also keep them in the main chat",  "Оставлять и в главном чате");
        // The literals are joined at compile time, so the key has one space between "and" and
        // "leave", supplied by the start of the second literal.
        put ("When off, matching messages move here and"
                + " leave the main chat.",
        "Если выключено, подходящие сообщения переезжают сюда и пропадают из главного чата.");
        put ("Look",                                                "Вид");
        put ("Messages to keep",                 "Сколько сообщений хранить");
        put ("Older messages are removed.",
        "Старые сообщения удаляются.");
        put ("Delete tab",                                          "Удалить вкладку");
        put ("Cancel",                                              "Отмена");
        put ("Save",                                                "Сохранить");
        put ("Add a rule so the tab knows which messages to show.",
        "Добавь правило, чтобы вкладка знала, какие сообщения показывать.");
        //#endregion Tab editor
        //#region Rule editor
        put ("New rule",                                           "Новое правило");
        put ("Edit rule",                                          "Изменить правило");
        put ("A rule looks for words in a message"
                + " and decides what happens with it.",
        "Правило ищет слова в сообщении и решает, что с ним делать.");
        put ("Contains one of",                                       "Содержит одно из");
        put ("Separate words with commas.",
        "Слова через запятую.");
        put ("But not",                                                "Но не");
        put ("Messages with one of these words are skipped.",
        "Сообщения с этими словами пропускаются.");
        put ("When a message matches",                             "Когда сообщение подходит");
        put ("Highlight it",                                             "Подсветить");
        put ("Tints the message text with this color.",
        "Красит текст сообщения этим цветом.");
        put ("Play a sound",                                             "Проиграть звук");
        put ("Hide it",                                  "Скрыть");
        put ("It won't appear in this tab or in the tabs that show all messages.",
        "Не появится ни в этой вкладке, ни во вкладках со всеми сообщениями.");
        put ("Options",                                                 "Параметры");
        put ("Match upper and lower case",                           "Учитывать регистр");
        put ("\"Party\" then doesn't match \"party\".",
        "Тогда «Party» не совпадёт с «party».");
        put ("Add at least one word to look for.",
        "Добавь хотя бы одно слово для поиска.");
        //#endregion Rule editor
        put ("(no words)",            "(нет слов)");
        put ("Highlight",            "Подсветка");
        put ("Sound",            "Звук");
        put ("Hide",       "Скрытие");
        put ("Shows the message in this tab",
        "Показывает сообщение в этой вкладке");


    }

    /**
     * Private and empty, so the class cannot be instantiated; all access goes through the static
     * methods.
     */
    private Lang () {}

    /** True when the menu speaks Russian. */
    public static boolean isRu () {
        // Reads the configured language on each call rather than caching it, so changing the
        // setting changes the next result of t. The comparison is exact and case-sensitive: "ru"
        // gives true, while "RU", "en" or a null language give false. A null language gives false
        // because equals is called on the literal, not on the config value.
        return "ru".equals (CalriLixConfig.getInstance ().getLanguage ());
    }

    /**
     * The menu text for an English string.
     *
     * @param en the English text used as the key.
     * @return the Russian translation, or the English text back when it is
     *     English, or when a translation is missing.
     */
    public static String t (String en) {
        // Checks for null first, so a null argument comes back as null without reading the config.
        // When the language is not Russian, the English text is returned without touching the map.
        if (en == null || !isRu ()) return en;

        // A plain map lookup by the full English string. Its cost does not depend on how many
        // entries the static block adds.
        String ru = RU.get (en);
        // A miss returns the argument itself, so untranslated or mistyped keys show their English
        // text rather than null. Example: with language "ru", t("Save") gives "Сохранить", while
        // t("save") finds no entry and gives "save".
        return ru == null ? en : ru;
    }
}
