-- The asset database up_bus.db that DataBaseHelper copies into place; the build makes it with sqlite3.
PRAGMA user_version = 1;

CREATE TABLE BusStopList (busStopCode TEXT, busStopName TEXT, districtName TEXT, stateName TEXT);
INSERT INTO BusStopList VALUES
  ('LKO', 'Lucknow', 'Lucknow', 'Uttar Pradesh'),
  ('KNP', 'Kanpur', 'Kanpur Nagar', 'Uttar Pradesh'),
  ('AGR', 'Agra', 'Agra', 'Uttar Pradesh'),
  ('VNS', 'Varanasi', 'Varanasi', 'Uttar Pradesh');

CREATE TABLE bus_type (bus_type_code TEXT, bus_type_name TEXT);
INSERT INTO bus_type VALUES
  ('ORD', 'Ordinary'),
  ('STD', 'Standard'),
  ('GLD', 'Gold Line'),
  ('PGL', 'Pink Gold Line'),
  ('VPL', 'Volvo Planet');

-- DataHandler reads BUS_STOP_CD as column 1 and the stop's name as column 2.
CREATE TABLE bus_stops_list (_id INTEGER PRIMARY KEY, BUS_STOP_CD TEXT, BUS_STOP_NM TEXT);
INSERT INTO bus_stops_list (BUS_STOP_CD, BUS_STOP_NM) VALUES
  ('LKO', 'Lucknow'),
  ('KNP', 'Kanpur'),
  ('AGR', 'Agra'),
  ('VNS', 'Varanasi');

CREATE TABLE bus_services_list (ServiceNo TEXT, Route TEXT, DepartTime TEXT, ArrivalTime TEXT,
  TravelTime TEXT, BusType TEXT, Distance TEXT, Fare TEXT, bus_from_code TEXT, bus_to_code TEXT);

CREATE TABLE vehicle_master (vehicle_no TEXT PRIMARY KEY);
INSERT INTO vehicle_master VALUES ('UP32AB1234'), ('UP32CD5678'), ('UP78EF9012');
