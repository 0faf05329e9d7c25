package info.garteria.app2.data.model

/**
 * Тип астрономического события
 */
enum class AstronomicalEventType {
    LUNAR_ECLIPSE,           // Лунное затмение
    SOLAR_ECLIPSE,           // Солнечное затмение
    METEOR_SHOWER,           // Метеорный поток
    PLANETARY_CONJUNCTION,   // Соединение планет
    PLANETARY_OPPOSITION,    // Противостояние планеты
    PLANETARY_TRANSIT,       // Транзит планеты
    OCCULTATION,             // Покрытие звезды планетой
    COMET_PERIHELION,        // Перигелий кометы
    ASTEROID_CLOSE_APPROACH, // Сближение астероида
    SUPERMOON,               // Суперлуние
    BLUE_MOON,               // Голубая луна
    EQUINOX,                 // Равноденствие
    SOLSTICE,                // Солнцестояние
    AURORA_FORECAST,         // Прогноз северного сияния
    ISS_PASS,                // Пролет МКС
    STARLINK_TRAIN,          // Поезд спутников Starlink
    OTHER                    // Другое событие
}
