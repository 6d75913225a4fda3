#!/usr/bin/env python3
"""Stand-in for the establishment's web service that WebServiceRest calls (the real one cannot be
had here). A small HTTPS server, Python standard library only, serving the calls the app makes:

  POST /api/token                          Basic company:password, form grant_type=password -> access_token, expires_in
  GET  /api/validador/get/{token}          validator data (DadosValidador) of the token's establishment
  POST /api/validador/save                 stores a reading once; a second save is refused (PRIMARY KEY)
  GET  /api/validador/status/{code}/{store} whether, when and by which terminal a code was read
  POST /centralws/GetChanges.ashx          tables changed since a date (yyyyMMdd or yyyyMMddHHmmss)

Establishments come from a JSON data file (see establishments.json beside this file); it is read
again when it changes, and an establishment whose products changed is listed by GetChanges from
then on. Readings live in memory.

Usage: webservice.py DATA_FILE CERT_DIR [PORT]   (CERT_DIR from certs.sh; PORT defaults to 443)
"""
import base64
import json
import os
import secrets
import ssl
import sys
import threading
import time
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

TOKEN_SECONDS = 3600


class Store:
    def __init__(self, path):
        self.path = path
        self.lock = threading.Lock()
        self.mtime = None
        self.establishments = {}
        self.changed = {}      # company id -> yyyyMMddHHmmss of the last product change
        self.tokens = {}       # access token -> (company id, expiry time)
        self.readings = {}     # (company id, barcode) -> reading

    def reload(self):
        mtime = os.stat(self.path).st_mtime_ns
        if mtime == self.mtime:
            return
        with open(self.path, encoding="utf-8") as f:
            data = json.load(f)
        now = datetime.now().strftime("%Y%m%d%H%M%S")
        for est in data:
            old = self.establishments.get(est["empresa"])
            if old is None:
                self.changed[est["empresa"]] = est.get("produtos_alterados", now)
            elif old["produtos"] != est["produtos"]:
                self.changed[est["empresa"]] = now
        self.establishments = {est["empresa"]: est for est in data}
        self.mtime = mtime

    def login(self, company, password):
        try:
            est = self.establishments.get(int(company))
        except ValueError:
            return None
        return est if est is not None and est["senha"] == password else None

    def bearer(self, header):
        if not header or not header.lower().startswith("bearer "):
            return None
        entry = self.tokens.get(header[7:].strip())
        if entry is None or entry[1] < time.time():
            return None
        return self.establishments.get(entry[0])


def parse_date(text):
    for fmt in ("%Y%m%d%H%M%S", "%Y%m%d"):
        try:
            return datetime.strptime(text, fmt).strftime("%Y%m%d%H%M%S")
        except ValueError:
            pass
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"   # answers the client's "Expect: 100-continue"
    store = None

    def log_message(self, fmt, *args):
        sys.stderr.write("stub: " + fmt % args + "\n")

    def reply(self, code, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length).decode("utf-8") if length else ""

    def do_GET(self):
        self.handle_call("GET")

    def do_POST(self):
        self.handle_call("POST")

    def handle_call(self, method):
        store = self.store
        body = self.body() if method == "POST" else ""
        with store.lock:
            store.reload()
            parts = [p for p in self.path.split("?")[0].split("/") if p]
            if method == "POST" and parts == ["api", "token"]:
                return self.token(body)
            if method == "POST" and parts == ["centralws", "GetChanges.ashx"]:
                return self.changes(body)
            est = store.bearer(self.headers.get("Authorization"))
            if parts[:2] != ["api", "validador"]:
                return self.reply(404, {"Message": "Not found"})
            if est is None:
                return self.reply(401, {"Message": "Authorization has been denied for this request."})
            if method == "GET" and len(parts) == 4 and parts[2] == "get":
                return self.dados(est, parts[3])
            if method == "POST" and parts[2:] == ["save"]:
                return self.save(est, body)
            if method == "GET" and len(parts) == 5 and parts[2] == "status":
                return self.status(est, parts[3], parts[4])
            return self.reply(404, {"Message": "Not found"})

    def token(self, body):
        form = parse_qs(body) if (self.headers.get("Content-Type") or "").startswith(
            "application/x-www-form-urlencoded") else {}
        if form.get("grant_type") != ["password"]:
            return self.reply(400, {"error": "unsupported_grant_type"})
        auth = self.headers.get("Authorization") or ""
        try:
            company, _, password = base64.b64decode(auth.split(" ", 1)[1]).decode("utf-8").partition(":")
        except Exception:
            return self.reply(400, {"error": "invalid_client"})
        est = self.store.login(company, password)
        if est is None:
            return self.reply(400, {"error": "invalid_grant", "error_description": "Credenciais inválidas"})
        token = secrets.token_urlsafe(24)
        self.store.tokens[token] = (est["empresa"], time.time() + TOKEN_SECONDS)
        self.reply(200, {"access_token": token, "token_type": "bearer", "expires_in": TOKEN_SECONDS})

    def dados(self, est, validator_token):
        if validator_token != est["token"]:
            return self.reply(404, {"ok": False, "mensagem": "Token do validador não encontrado"})
        self.reply(200, {
            "codempresa": est["empresa"], "lojaid": est["loja"], "codOEM": est.get("codOEM", 0),
            "mensagem": "OK", "numHorasExpira": est.get("horasExpira", 24), "ok": True,
            "produtos": [{"codigo": p["codigo"], "nome": p["nome"], "codProduto": p["codProduto"]}
                         for p in est["produtos"]],
        })

    def save(self, est, body):
        try:
            reading = json.loads(body)
            code = reading["codigobarras"]
            fields = (reading["terminal"], reading["dataleitura"], int(reading["codproduto"]))
        except (ValueError, KeyError, TypeError):
            return self.reply(400, {"Message": "Leitura inválida"})
        if reading.get("token") != est["token"]:
            return self.reply(400, {"Message": "Token do validador incorreto"})
        key = (est["empresa"], code)
        if key in self.store.readings:
            return self.reply(500, {"Message": "Violation of PRIMARY KEY constraint 'PK_leitura'. "
                                               "Cannot insert duplicate key: " + code})
        self.store.readings[key] = {"terminal": fields[0], "dataleitura": fields[1],
                                    "codproduto": fields[2], "token": est["token"]}
        self.reply(200, {"ok": True, "codigobarras": code})

    def status(self, est, code, store_id):
        if store_id != str(est["loja"]):
            return self.reply(404, {"Message": "Loja não encontrada"})
        reading = self.store.readings.get((est["empresa"], code))
        if reading is None:
            return self.reply(200, {"codigobarras": code, "utilizado": False, "dataLeitura": "",
                                    "terminal": "", "token": est["token"]})
        self.reply(200, {"codigobarras": code, "utilizado": True,
                         "dataLeitura": reading["dataleitura"].replace(" ", "T"),
                         "terminal": reading["terminal"], "token": reading["token"]})

    def changes(self, body):
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        est = self.store.login(form.get("codempresa", ""), form.get("senha", ""))
        if est is None or str(est["loja"]) != form.get("codloja"):
            return self.reply(401, {"Message": "Credenciais inválidas"})
        since = parse_date(form.get("data", "")) or "00000000000000"
        tables = [{"table_nome": "produto"}] if self.store.changed[est["empresa"]] > since else []
        self.reply(200, tables)


def main():
    data_file, cert_dir = sys.argv[1], sys.argv[2]
    port = int(sys.argv[3]) if len(sys.argv) > 3 else 443
    Handler.store = Store(data_file)
    Handler.store.reload()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(cert_dir, "cert.pem"), os.path.join(cert_dir, "key.pem"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("stub: listening on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
