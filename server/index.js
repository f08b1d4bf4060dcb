// The app's Parse backend: parse-server on PostgreSQL at http://localhost:1337/parse.
// Analytics events are kept as AnalyticsEvent objects (name and the sending installation), so they
// can be read back with the master key.
const { ParseServer } = require('parse-server');

function keep(name, req) {
  const event = { name, installationId: req.info.installationId };
  return new Parse.Object('AnalyticsEvent').save(event, { useMasterKey: true }).then(() => ({}));
}

ParseServer.startApp({
  databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@localhost:5432/parse',
  appId: 'watchdesigner',
  clientKey: 'watchdesigner-client',
  masterKey: process.env.MASTER_KEY || 'watchdesigner-master',
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
  analyticsAdapter: {
    appOpened: (parameters, req) => keep('AppOpened', req),
    trackEvent: (eventName, parameters, req) => keep(eventName, req),
  },
});
