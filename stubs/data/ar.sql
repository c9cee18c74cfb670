-- Sample data for the stand-in API server, locale "ar". One row per line.
CREATE TABLE data (
  id INTEGER,
  "Codice Sistema" TEXT,
  "Nome Gruppo Sistema" TEXT,
  "Nome Sistema" TEXT,
  "Descrizione" TEXT,
  "Applicazioni" TEXT,
  PHOTO TEXT,
  "Peso" REAL,
  "Spessore" INTEGER,
  "Performanza fuoco" INTEGER,
  "Altezza massima" REAL,
  "Performanza acustica" INTEGER,
  "Orditura" TEXT,
  "Locali Interni" TEXT,
  "Locali umidi" TEXT,
  "Locali ad elevata umidità" TEXT,
  "RF Classe A1" TEXT,
  "Alta resistenza meccanica/acustica" TEXT,
  "Elevata resistenza al fuoco" TEXT,
  "1° Paramento" TEXT,
  "2° Paramento" TEXT,
  "3° Paramento" TEXT,
  "Elevata finitura" TEXT,
  "Fonoassorbenza" TEXT,
  "Superficie curve" TEXT,
  "Controparete" TEXT
);
INSERT INTO data VALUES (1, 'XXXXXX', 'جدار', 'جدار بهيكل مفرد S50', 'جدار خفيف بلوح واحد على كل جانب على هيكل معدني 50 مم.', 'فواصل داخلية في المنازل', 'sistema_a', 22.5, 75, 30, 3.0, 40, 'S50', 'SI', NULL, NULL, 'SI', NULL, NULL, 'A 12,5', NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO data VALUES (2, 'PS75', 'جدار', 'جدار بهيكل مفرد S75', 'جدار بلوحين وعازل من الصوف المعدني.', 'مكاتب ومنازل', 'sistema_b', 25.0, 100, 60, 4.0, 45, 'S75', 'SI', 'SI', NULL, 'SI', 'SI', NULL, 'H 12,5', 'A 12,5', NULL, 'SI', NULL, NULL, 'SI');
INSERT INTO data VALUES (3, NULL, 'جدار', 'جدار ماص للصوت S75', 'جدار بألواح مثقبة لتحسين الصوتيات.', 'مدارس وقاعات اجتماعات', NULL, NULL, '', NULL, 4.5, 50, 'S75', 'SI', NULL, NULL, NULL, NULL, NULL, 'A 12,5', 'A 12,5', '', NULL, 'SI', '', 'SI');
INSERT INTO data VALUES (4, 'PD75', 'جدار', 'جدار بهيكل مزدوج D75', 'جدار بهيكلين مستقلين لعزل أفضل.', 'فواصل بين الشقق', '', 35.0, 125, 90, 5.0, 55, 'D75', 'SI', 'SI', 'SI', 'SI', 'SI', 'SI', 'H 12,5', 'H 12,5', NULL, 'SI', NULL, NULL, NULL);
INSERT INTO data VALUES (5, 'PD100', 'جدار', 'جدار بهيكل مزدوج D100', 'جدار بأداء صوتي ومقاومة حريق عالية.', 'مستشفيات وفنادق', 'sistema_a', 40.0, 150, 120, 6.0, 60, 'D100', 'SI', NULL, NULL, 'SI', 'SI', 'SI', 'F 15', 'F 15', NULL, 'SI', 'SI', NULL, 'SI');
INSERT INTO data VALUES (6, 'PD100H', 'جدار', 'جدار عالٍ D100', 'جدار للارتفاعات الكبيرة بألواح عالية المقاومة.', 'مراكز تجارية ومستودعات', 'sistema_b', 48.5, 200, 120, 7.5, 65, 'D100', 'SI', 'SI', 'SI', 'SI', 'SI', 'SI', 'F 15', 'F 15', 'F 15', 'SI', 'SI', NULL, 'SI');
INSERT INTO data VALUES (7, 'CS27', 'سقف معلق', 'سقف معلق بهيكل مفرد', 'سقف معلق بلوح واحد على مقاطع 27 مم.', 'منازل ومكاتب', 'sistema_a', 12.0, 50, 30, NULL, 35, 'S27', 'SI', NULL, NULL, 'SI', NULL, NULL, 'A 12,5', NULL, NULL, 'SI', NULL, 'SI', NULL);
INSERT INTO data VALUES (8, 'CD27', 'سقف معلق', 'سقف معلق بهيكل مزدوج', 'سقف معلق ماص للصوت على هيكل مزدوج.', 'مطاعم وقاعات عامة', 'sistema_b', 15.5, 75, 90, NULL, 45, 'D27', 'SI', 'SI', NULL, 'SI', NULL, 'SI', 'F 15', NULL, NULL, 'SI', 'SI', NULL, NULL);
